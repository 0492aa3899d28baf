/*
 * Shows a preview of a just-captured video or photo and hands the user's choice back to the
 * hosting RecordVideoActivity. onCreateView inflates the layout and binds views, picking the
 * visible widget by mediaType and starting looped playback. The cancel and use buttons route
 * through onClick to cancel() or confirm(). For a video, confirm() first extracts a cover frame to
 * a PNG and passes both paths on. The path, mode and index survive re-creation through the
 * saved-state Bundle.
 */
package com.milelia.murdermystery.module.circle.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.circle.activity.RecordVideoActivity;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoPlayFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = VideoPlayFragment.class.getSimpleName();

    private VideoView videoView;
    private ImageView photoView;
    private ImageView cancelView;
    private ImageView useView;
    private String videoPath;

    public static final int MODE_VIDEO = 0;
    public static final int MODE_PHOTO = 1;
    /**
     * Holds MODE_VIDEO or MODE_PHOTO; any other value leaves both preview widgets with their
     * layout visibility.
     */
    private int mediaType;
    /**
     * Only used in photo mode, where it is passed back to onPhotoSelected; stays 0 when the
     * two-argument constructor is used.
     */
    private int index;

    /**
     * The framework uses this no-argument constructor when it re-creates the fragment, so the
     * fields are then filled only from the saved state in onCreate.
     */
    public VideoPlayFragment() {
    }

    public VideoPlayFragment(String videoPath, int mediaType) {
        this.videoPath = videoPath;
        this.mediaType = mediaType;
    }

    public VideoPlayFragment(String videoPath, int mediaType, int index) {
        this.videoPath = videoPath;
        this.mediaType = mediaType;
        this.index = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null Bundle means re-creation, where constructor arguments are lost and the saved
        // values replace them.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("videoPath");
            mediaType = savedInstanceState.getInt("mediaType");
            index = savedInstanceState.getInt("index");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", videoPath);
        outState.putInt("mediaType", mediaType);
        outState.putInt("index", index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_play, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        videoView = (VideoView) view.findViewById(R.id.video_play_activity_video_view);
        photoView = (ImageView) view.findViewById(R.id.photo_play);

        cancelView = (ImageView) view.findViewById(R.id.iv_video_cancel);
        useView = (ImageView) view.findViewById(R.id.iv_video_use);

        cancelView.setOnClickListener(this);
        useView.setOnClickListener(this);

        // In photo mode the file is decoded straight into the ImageView instead of being played.
        if (mediaType == MODE_VIDEO) {
            videoView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
        } else if (mediaType == MODE_PHOTO) {
            videoView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapUtils.decodeBitmap(videoPath);
            photoView.setImageBitmap(bitmap);
        }
        startVideo();
        // Loop playback: restart when the video finishes
        videoView.setOnCompletionListener(mediaPlayer -> startVideo());
    }

    /**
     * The path is set again on every call, so each loop pass reloads the file before starting.
     */
    private void startVideo() {
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_use:
                confirm();
                break;
            case R.id.iv_video_cancel:
                cancel();
                break;
        }
    }

    /**
     * Assumes the host is a RecordVideoActivity; any other host fails the cast.
     */
    public void cancel() {
        ((RecordVideoActivity) getActivity()).cancelPreview();
    }

    public void confirm() {
        RecordVideoActivity activity = (RecordVideoActivity) getActivity();
        // Skips the callback when the fragment is detached or the activity is already closing.
        if (activity != null && !activity.isFinishing()) {
            if (mediaType == MODE_VIDEO) {
                // The cover is written before the callback, so the activity receives both the
                // video path and the finished image path together.
                String coverPath = saveCoverFrame(videoView);
                activity.onVideoSelected(videoPath, coverPath);
            } else {
                activity.onPhotoSelected(videoPath, index);
            }
        }
    }

    // Grabs a frame near the start of the video and saves it as a PNG cover image
    public String saveCoverFrame(VideoView videoView) {
        // Fixed file name, so each call overwrites the previous cover.
        String path = Environment.getExternalStorageDirectory().toString() + "/Pictures/videoimg.png";

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(videoPath);
            // The time is in microseconds: 1 * 1000L is 1000 µs, i.e. 1 ms in. OPTION_CLOSEST
            // takes the frame nearest that time, not just a sync frame, and may return null.
            bitmap = media.getFrameAtTime(1 * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            LogUtil.e(TAG, "bitmap is null");
        }
        File file = new File(path);
        try {
            OutputStream fos = new FileOutputStream(file);
            // With a null bitmap the file is still created, left empty, and its path is still
            // returned.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            e.printStackTrace();
        }
        return file.getPath();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check covers a fragment destroyed before onCreateView ran; suspend frees the player
        // behind the VideoView.
        if (videoView != null) {
            videoView.suspend();
        }
    }
}
