/*
 * Plays one video, whose URL arrives as an intent extra, on a preview screen and lets the user
 * accept or discard it. On creation the application-wide playlist manager is fetched (and
 * initialised if absent), given a single media item, bound to the view's controls and started from
 * position zero. The lifecycle callbacks stop, restart and release that shared manager. Accepting
 * saves the current frame as a PNG, opens PublishTopicActivity, posts a ChooseVideoNotify event
 * with the video URL and image path, and closes the screen; cancelling only closes it.
 */
package com.milelia.murdermystery.album.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.norvedor.album.model.ChooseVideoNotify;
import com.milelia.murdermystery.module.circle.activity.PublishTopicActivity;
import com.milelia.murdermystery.module.circle.exomedia.manager.PlaylistManager;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;
import com.milelia.murdermystery.module.circle.exomedia.data.UrlMediaSource;
import com.milelia.murdermystery.module.circle.exomedia.wrapper.VideoControlsWrapper;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.utils.file.FileNameHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class AlbumVideoPreviewActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_URL_KEY = "EXTRA_URL";
    public static final String EXTRA_TAKE_VIDEO_PATH_KEY = "TAKE_VIDEO_PATH";
    public static final String EXTRA_TAKE_VIDEO_IMG_PATH_KEY = "TAKE_VIDEO_IMG_PATH";
    public static final int REQUEST_CODE = 1000;
    public static final String TAG = AlbumVideoPreviewActivity.class.getSimpleName();
    public static final int MAX_VIDEO_COUNT = 6;

    /**
     * Index passed to setItems; the list built in setupPlayer holds one item, so zero is its only
     * valid position.
     */
    protected int startIndex = 0;

    /**
     * Holds the same object that YokaApplication.getPlaylistManager() returns, so stopping or
     * releasing it here acts on that shared instance.
     */
    protected PlaylistManager playerManager;
    protected VideoControlsWrapper playerWrapper;
    private VideoView videoView;
    private ImageView cancelButton;
    private ImageView useButton;
    private String videoUrl;
    private MediaPlayer mediaPlayer;
    private String imagePath;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video_preview);
        // Must be read before initViews, because setupPlayer builds the media source from this
        // URL.
        videoUrl = getIntent().getStringExtra(EXTRA_URL_KEY);
        initViews();
    }

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.video_play_activity_video_view);
        cancelButton = (ImageView) findViewById(R.id.iv_video_cancel);
        useButton = (ImageView) findViewById(R.id.iv_video_use);
        cancelButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
        videoView.setVisibility(View.VISIBLE);
        // Has to run before registerVideoControls, since it is what assigns playerManager;
        // otherwise the next calls would hit a null field.
        setupPlayer();
        videoView.setHandleAudioFocus(false);
        playerWrapper = new VideoControlsWrapper(videoView);
        playerManager.registerVideoControls(playerWrapper);
        // onResume also calls play(0L, false) right after onCreate, so on first launch playback is
        // requested twice from position zero.
        playerManager.play(0L, false);
    }

    private void setupPlayer() {
        playerManager = YokaApplication.getPlaylistManager();
        List<MediaItem> mediaItems = new LinkedList<>();
        UrlMediaSource urlMediaSource = new UrlMediaSource("", videoUrl);
        mediaItems.add(new MediaItem(urlMediaSource, false));
        // The manager is created on the application only when none exists yet, then fetched again
        // so this activity uses the new instance.
        if (playerManager == null) {
            YokaApplication.getInstance().initPlaylistManager();
            playerManager = YokaApplication.getPlaylistManager();
        }
        playerManager.setItems(mediaItems, startIndex);
    }

    @Override public void onStop() {
        super.onStop();
        // Together with onResume, this makes a returning user see the video from the start rather
        // than where it stopped.
        playerManager.stopPlayback();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Controls are detached before release so the shared manager keeps no reference to this
        // activity's view.
        playerManager.unregisterVideoControls(playerWrapper);
        playerManager.release();
    }

    @Override public void onResume() {
        super.onResume();
        playerManager.play(0L, false);
    }

    @Override public void onClick(View v) {
        // Taps that the double-click check rejects are dropped for both buttons alike.
        if (!UserManager.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.iv_video_use:
                    onConfirm();
                    break;
                case R.id.iv_video_cancel:
                    onCancel();
                    break;
            }
        }
    }

    public void onCancel() {
        finish();
    }

    public void onConfirm() {
        // The frame is taken while the view is still alive; the returned path may be null and is
        // still forwarded in the event.
        String videoImgPath = saveVideoFrame(videoView);
        LogUtil.log("Sam", "videoImgPath-->" + videoImgPath);
        Intent intent = new Intent();
        intent.setClass(this, PublishTopicActivity.class);
        startActivity(intent);
        ChooseVideoNotify eventBusInfo = new ChooseVideoNotify(videoUrl, videoImgPath);
        EventBus.getDefault().post(eventBusInfo);
        finish();
    }

    // Saves the current video frame as a PNG under the external Pictures directory
    public String saveVideoFrame(VideoView videoView) {
        // For example, the external storage root followed by /Pictures/, a generated file name and
        // the .png suffix.
        String path =
                Environment.getExternalStorageDirectory().toString() + "/Pictures/" + FileNameHelper.newFileName() + ".png";
        Bitmap bitmap = null;
        bitmap = videoView.getBitmap();

        // A missing frame is logged and no file is written; null is returned.
        if (bitmap == null) {
            Log.e(TAG, "bitmap is null");
            return null;
        }

        File file = new File(path);
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            if (bitmap != null) {
                // PNG is lossless, so Android ignores the quality value of 90 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            }
            stream.flush();  //刷新此缓冲的输出流
            stream.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException");
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            e.printStackTrace();
            return null;
        }
        // This path is returned only when opening and writing succeeded.
        return file.getPath();
    }
}
