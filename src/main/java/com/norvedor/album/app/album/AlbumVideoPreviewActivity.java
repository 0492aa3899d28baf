/*
 * Shows a looping preview of the video file whose path arrives in the EXTRA_URL intent extra, with
 * a cancel button and a use button. onCreate reads the path before building the views and starting
 * playback, because playVideoWithPath reads filePath. Choosing use reads an early frame from that
 * file, saves it as a PNG under the external Pictures folder, and posts a ChooseVideoNotify with
 * the video path and image path on the default EventBus. The activity then closes. The image path
 * may be null.
 */
package com.norvedor.album.app.album;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.norvedor.album.R;
import com.norvedor.album.model.ChooseVideoNotify;
import com.norvedor.album.mvp.BaseAlbumActivity;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.util.date.DateFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

public class AlbumVideoPreviewActivity extends BaseAlbumActivity implements View.OnClickListener {
    public static final String TAG = AlbumVideoPreviewActivity.class.getSimpleName();
    public static final String EXTRA_URL = "EXTRA_URL";
    private VideoView videoView;
    private String filePath;
    private ImageView videoCancel;
    private ImageView videoUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video_preview);

        // A missing extra leaves filePath null, and that null is later passed to setVideoPath and
        // the retriever.
        filePath = getIntent().getStringExtra(EXTRA_URL);
        initView();
        playVideoWithPath();
    }

    private void initView() {
        videoView = (VideoView) findViewById(R.id.video_play_activity_video_view);
        videoCancel = (ImageView) findViewById(R.id.iv_video_cancel);
        videoUse = (ImageView) findViewById(R.id.iv_video_use);
        videoCancel.setOnClickListener(this);
        videoUse.setOnClickListener(this);

        // loop playback
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                playVideoWithPath();
            }
        });
    }

    /**
     * Called once from onCreate and again on every completion, so it must stay cheap and depend
     * only on filePath.
     */
    private void playVideoWithPath() {
        videoView.setVideoPath(filePath);
        videoView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that arrives before initView assigned the view; suspend
        // frees the player behind the VideoView.
        if (videoView != null) {
            videoView.suspend();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initView use this listener, so any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.iv_video_use) {
            useVideo();
        } else if (id == R.id.iv_video_cancel) {
            onCancel();
        }
    }

    public void onCancel() {
        finish();
    }

    public void useVideo() {
        // The frame is saved before posting; the thumbnail path is null when no frame could be
        // read or saved.
        String videoImgPath = getBitmap(videoView);

        LogUtil.log("AlbumVideo","videoImgPath-->" + videoImgPath);
        ChooseVideoNotify chooseVideoNotify = new ChooseVideoNotify(filePath,videoImgPath);
        // The event always carries filePath, even when videoImgPath is null, so subscribers must
        // handle a missing thumbnail.
        EventBus.getDefault().post(chooseVideoNotify);
        finish();
    }

    /**
     * Builds a timestamped PNG path, reads a frame from the file at filePath, and writes it out.
     * It returns the written path, or null when no frame is read or the file cannot be written.
     */
    public String getBitmap(VideoView view) {
        String fileName = Environment.getExternalStorageDirectory().toString() + "/Pictures/"
                + DateFormatter.getCurrentTimeString() + ".png";

        //create a file to write bitmap data
        File filePic = new File(fileName);

        Bitmap mBitmap = null;

        // grab the frame closest to one second into the video
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // Releasing in finally frees the retriever even if setDataSource or getFrameAtTime throws;
        // errors from release itself are only printed.
        try {
            media.setDataSource(filePath);
            mBitmap = media.getFrameAtTime(1*1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no frame no file is written and null is returned.
        if(mBitmap == null) {
            Log.e(TAG, "bitmap is null");
            return null;
        }
        try {
            OutputStream fos = new FileOutputStream(filePic);
            if(mBitmap != null) {
                // PNG is lossless, so the 90 quality hint is ignored by the encoder.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG,"FileNotFoundException");
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e(TAG,"IOException");
            e.printStackTrace();
            return null;
        }
        return filePic.getPath();
    }

}
