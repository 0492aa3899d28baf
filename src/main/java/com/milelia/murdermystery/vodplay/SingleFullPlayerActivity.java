package com.milelia.murdermystery.vodplay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.DeviceInfo;

/**
 * Full-screen host for one video. It takes the manager's current video, or the "video_bean" extra,
 * and closes at once if neither is set.
 */
public class SingleFullPlayerActivity extends BaseActivity {

    private TCVodPlayerView playerView;
    private Handler handler = new PlayerHandler();
    private ImageView backButton;
    private VideoBean videoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_full_player);

        initViews();
        // loadVideo may call finish(); nothing after it should touch videoBean without a null
        // check.
        loadVideo();
    }


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        playerView = (TCVodPlayerView) findViewById(R.id.tc_vod_player);
    }

    private void loadVideo() {
        // The manager's video wins over the intent extra. openFullScreen sends no extra, and pause
        // keeps currentVideo set, so it arrives this way.
        videoBean = VodPlayerManager.getInstance().getCurrentVideo();
        if (videoBean == null) {
            videoBean = getIntent().getParcelableExtra("video_bean");
        }
        if (videoBean == null) {
            finish();
            return;
        }

        // lay out the player once the window has its size
        Message message = handler.obtainMessage();
        handler.sendMessageDelayed(message, 500);
    }

    private void updateLayout() {
        int width, height;
        // Tablets fit the player inside the full screen. When the video width is 0 the scaling is skipped to
        // avoid dividing by zero.
        if (DeviceInfo.isTablet(this)) {
            width = YokaApplication.screenWidth;
            height = YokaApplication.screenHeight;
            if (videoBean.width != 0) {
                // Scales the video height by width / video width, capped at the screen height. For
                // example, a 1920 by 1080 video at width=1200 gives 675.
                int maxHeight = videoBean.height * width / videoBean.width;
                height = (maxHeight <= height) ? maxHeight : height;
            }
        } else {
            // Phones swap the stored screen width and height and take 50dp off one side. The other
            // side is scaled by the video width / height, capped at the available length.
            height = YokaApplication.screenWidth - CommonUtil.dpToPx(50.0F);
            width = YokaApplication.screenHeight;
            if (videoBean.width != 0 && videoBean.height != 0) {
                int maxWidth = videoBean.width * height / videoBean.height;
                width = (maxWidth <= width) ? maxWidth : width;
            }
        }

        // Mode 0 is not PLAY_MODE_INLINE, so the player view fills the screen and hides its
        // fullscreen button.
        playerView.bindData(videoBean, 0, width, height);
        playerView.startOrResume();
    }

    @Override
    public void onBackPressed() {
        LogUtil.log("vodlog", "VodPlayerActivity onBackPressed");
        stopAndFinish();
    }

    public void stopAndFinish() {
        handler.removeCallbacksAndMessages(null);
        VodPlayerManager.getInstance().stop(true);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.log("orientation", "orientation = " + newConfig.orientation);
        // Pausing first leaves the view in the PAUSE state, so startOrResume in updateLayout
        // resumes the same stream instead of restarting it.
        VodPlayerManager.getInstance().pause();
        updateLayout();
    }

    class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            SingleFullPlayerActivity.this.updateLayout();
        }
    }
}
