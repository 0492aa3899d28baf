/*
 * Plays one video URL through the app-wide `PlaylistManager`. `onCreate` reads the index and URL
 * from the intent extras, then `initViews` builds a one-item playlist, wraps the `VideoView` in a
 * `VideoApi`, registers it and starts item 0. Finishing playback starts item 0 again, so the video
 * loops. `onStop` stops playback and sets a flag so that `onResume` restarts it. `onDestroy`
 * unregisters the view's API and then releases the manager. Seek events from the controls are
 * passed on to the manager.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.listener.VideoControlsSeekListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.module.circle.exomedia.api.VideoApi;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;
import com.milelia.murdermystery.module.circle.exomedia.data.VideoSource;
import com.milelia.murdermystery.module.circle.exomedia.manager.PlaylistManager;
import com.milelia.murdermystery.support.log.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class VideoPlayerActivity extends BaseActivity implements VideoControlsSeekListener {

    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_URL = "EXTRA_URL";

    public static final int DEFAULT_LIMIT = 6;

    protected PlaylistManager playerManager;
    protected VideoView videoView;
    protected VideoApi videoHelper;

    /**
     * Given to `setItems`; every `play` call in this class uses index 0 whatever this holds.
     */
    protected int startIndex = 0;

    public LinearLayout backLayout;

    private String videoUrl;

    /**
     * Set only in `onStop`, so `onResume` restarts playback after a real stop but not after a
     * pause alone.
     */
    private boolean playbackStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        readIntentExtras();
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerManager.stopPlayback();
        playbackStopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerManager.unregisterVideoApi(videoHelper);
        playerManager.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playbackStopped) {
            playbackStopped = false;
            playerManager.play(0, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onSeekStarted() {
        playerManager.startSeek();
        return false;
    }

    @Override
    public boolean onSeekEnded(long time) {
        playerManager.seekTo(time);
        return false;
    }

    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without these extras the index falls back to 0 and the URL to an empty string.
        startIndex = bundle.getInt(EXTRA_INDEX,0);
        videoUrl = bundle.getString(EXTRA_URL,"");
    }

    protected void initViews() {
        // Must run first: it fills the playlist and obtains the `playerManager` that the register
        // and play calls below use.
        setupPlayer();

        videoView = (VideoView) findViewById(R.id.video_play_activity_video_view);
        backLayout = (LinearLayout) findViewById(R.id.ll_video_back);

        videoView.setHandleAudioFocus(false);
        videoView.getVideoControls().setSeekListener(this);
        // The view is wrapped and registered before `play`, so the manager has a view to play
        // into.
        videoHelper = new VideoApi(videoView);
        playerManager.registerVideoApi(videoHelper);
        playerManager.play(0, false);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener(){
            @Override
            public void onCompletion(){
                LogUtil.log("VideoPlayer","onCompletion");
                // Starting item 0 again on completion loops the single video.
                playerManager.play(0, true);
            }
        });

        videoView.getVideoControls().setButtonListener(new VideoControlsButtonListener(){
            @Override
            public boolean onPlayPauseClicked() {
                return false;
            }

            @Override
            public boolean onPreviousClicked() {
                return false;
            }

            @Override
            public boolean onNextClicked() {
                return false;
            }

            @Override
            public boolean onRewindClicked() {
                return false;
            }

            @Override
            public boolean onFastForwardClicked() {
                return false;
            }
        });

    }

    private void setupPlayer() {
        // The shared manager can be null before the application has created it; in that case it is
        // created below and fetched again.
        playerManager = YokaApplication.getPlaylistManager();

        List<MediaItem> items = new LinkedList<>();
        //Generates the media item for the stream
        VideoSource urlSource = new VideoSource("", videoUrl);
        items.add(new MediaItem(urlSource, false));

        if (playerManager == null) {
            YokaApplication.getInstance().initPlaylistManager();
            playerManager = YokaApplication.getPlaylistManager();
        }

        // Replaces the manager's playlist with the single item built above.
        playerManager.setItems(items, startIndex);
    }
}
