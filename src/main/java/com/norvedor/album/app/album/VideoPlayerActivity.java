/*
 * Plays the video at the EXTRA_URL intent address in a loop until the back area is tapped or the
 * activity is destroyed. init reads the address, binds the views, installs the back and completion
 * listeners, and only then starts playback.
 */
package com.norvedor.album.app.album;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.norvedor.album.R;
import com.norvedor.album.mvp.BaseAlbumActivity;

public class VideoPlayerActivity extends BaseAlbumActivity{
    public static final String EXTRA_URL = "EXTRA_URL";
    //视频URL
    private String videoUrl;
    //播放视频的控件
    protected VideoView videoView;
    private LinearLayout ll_video_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that arrives before init bound the view; suspend frees
        // the player resources.
        if (videoView != null) {
            videoView.suspend();
        }
    }

    protected void init() {

        // videoUrl must be read before playVideoWithPath, which passes it straight to
        // setVideoPath.
        videoUrl = getIntent().getStringExtra(EXTRA_URL);
        videoView = (VideoView)findViewById(R.id.video_play_activity_video_view);
        ll_video_back = (LinearLayout)findViewById(R.id.ll_video_back);
        ll_video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // loop playback
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playVideoWithPath();
            }
        });
        playVideoWithPath();
    }


    private void playVideoWithPath() {
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }
}
