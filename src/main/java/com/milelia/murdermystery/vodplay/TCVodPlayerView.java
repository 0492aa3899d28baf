/*
 * A RelativeLayout that inflates a video player layout and shows one VideoBean: a cover image, a
 * play or pause button, a seek bar, elapsed and total time, a loading spinner and an optional
 * fullscreen button. It owns no player. The shared VodPlayerManager drives playback and calls back
 * into updatePlayState, setProgress, showTotalDuration and resetToCover. Clicks and seek gestures
 * here call play, pause, resume and seekTo on that manager. bindData must run before playback,
 * because the manager reads the bean through getDataBean.
 */
package com.milelia.murdermystery.vodplay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.DeviceInfo;

import java.util.Locale;

public class TCVodPlayerView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TCVodPlayerView.class.getSimpleName();
    /**
     * Set by bindData and read by the manager through getDataBean; while it is null, layoutVideo
     * returns early.
     */
    private VideoBean dataBean;
    private RelativeLayout videoLayout, playedDescLayout, timeLayout;
    private TXCloudVideoView videoView;
    private VodPlayerManager playerManager;
    private SeekBar seekBar;
    private TextView progressTime, playedCountText, playedAllTimeText, allTimeText;
    private ImageView playButton, fullscreenButton, loadingView;
    protected ImageView backgroundImage;
    private Context context;
    /**
     * These values 0 to 5 equal the manager's PLAYER_STATE_* codes, so the codes the manager
     * passes to updatePlayState can be compared directly.
     */
    private final int PLAY_STATE_STOP = 0;
    private final int PLAY_STATE_BUFFER = 1;
    private final int PLAY_STATE_PLAYING = 2;
    private final int PLAY_STATE_PAUSE = 3;
    private final int PLAY_STATE_RESUME = 4;
    private final int PLAY_STATE_END = 5;
    /**
     * Mode 1 shows the fullscreen button and sizes the container to the screen width. Any other
     * mode, such as the 0 that the full-screen activity passes, hides the button and fills the
     * screen.
     */
    private final int PLAY_MODE_INLINE = 1;
    private int playStatus = PLAY_STATE_STOP;
    private int mode = 0;
    private boolean isAutoPlay = true;
    /**
     * Records whether the play button is visible, so that toggleControls can flip it.
     */
    private boolean isBtnPlayShow = true;
    private Animation animation;

    public TCVodPlayerView(Context context) {
        super(context);
        initView();
    }

    public TCVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TCVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this. The layout is inflated straight into this view, so the
     * child lookups in bindViews search this view's own tree.
     */
    private void initView() {
        this.context = getContext();
        playerManager = VodPlayerManager.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.tc_vod_player_view, this, true);
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video_layout);
        videoView = (TXCloudVideoView) rootView.findViewById(R.id.video_view);
        progressTime = (TextView) rootView.findViewById(R.id.progress_time);
        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        backgroundImage = (ImageView) rootView.findViewById(R.id.background);
        fullscreenButton = (ImageView) rootView.findViewById(R.id.iv_quanpin);
        playedDescLayout = (RelativeLayout) rootView.findViewById(R.id.rl_played_desc);
        playedCountText = (TextView) rootView.findViewById(R.id.tv_played_count);
        playedAllTimeText = (TextView) rootView.findViewById(R.id.tv_played_all_time);
        timeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_time_layout);
        allTimeText = (TextView) rootView.findViewById(R.id.all_time);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_progress);
        // While the user drags, the manager's seeking flag makes it ignore progress events, so the
        // thumb does not jump back. On release the player seeks to the thumb position. The time
        // text follows both user and programmatic progress changes.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateProgressTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playerManager.setSeeking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerManager.setSeeking(false);
                playerManager.seekTo(seekBar.getProgress());
            }
        });

        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
    }

    /**
     * Shows the minutes within the hour and the seconds. For example, 3725 gives 3725 % 3600 =
     * 125, which is displayed as 02:05.
     */
    private void updateProgressTime(int current) {
        if (progressTime != null) {
            progressTime.setText(String.format(Locale.CHINA, "%02d:%02d", current % 3600 / 60, (current % 3600) % 60));
        }
    }

    /**
     * The width and height are the player area that the caller computed. The method stores the
     * bean and mode first, because layoutVideo, updateFullscreenButton and updateDescLayout all
     * read them.
     */
    public void bindData(VideoBean dataBean, int mode, int width, int height) {
        this.dataBean = dataBean;
        this.mode = mode;
        layoutVideo(width, height);
        updateFullscreenButton();
        updateDescLayout();
    }

    private void updateDescLayout() {
        if (playedDescLayout == null) {
            return;
        }
        // When stopped or ended, the played description with its total duration is shown in place
        // of the live time row. Otherwise the time row is shown.
        if (isStopped()) {
            playedDescLayout.setVisibility(VISIBLE);
            // Any exception from reading or formatting the duration leaves the labels unchanged,
            // and the visibility switch below still runs.
            try {
                showTotalDuration(dataBean.duration);
            } catch (Exception e) {
            }

            timeLayout.setVisibility(GONE);
        } else {
            playedDescLayout.setVisibility(GONE);
            timeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike updateProgressTime, the minutes here do not wrap at an hour. For example, 125 gives
     * 02:05 and 3725 gives 62:05. Both the description label and the time-row label get the same
     * text.
     */
    public void showTotalDuration(int totalduration) {
        playedAllTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", totalduration / 60, totalduration % 60));
        allTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", totalduration / 60, totalduration % 60));
    }

    private void updateFullscreenButton() {
        if (fullscreenButton == null) {
            return;
        }

        if (mode == PLAY_MODE_INLINE) {
            showFullscreenButton();
        } else {
            hideFullscreenButton();
        }
    }

    /**
     * The 47dp right margin keeps the total-time label clear of the visible button.
     * hideFullscreenButton sets it back to 15dp.
     */
    private void showFullscreenButton() {
        fullscreenButton.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = (LayoutParams) allTimeText.getLayoutParams();
        params.rightMargin = CommonUtil.dpToPx(47.0F);
        allTimeText.setLayoutParams(params);
    }

    private void hideFullscreenButton() {
        RelativeLayout.LayoutParams params = (LayoutParams) allTimeText.getLayoutParams();
        fullscreenButton.setVisibility(GONE);
        params.rightMargin = CommonUtil.dpToPx(15.0F);
        allTimeText.setLayoutParams(params);
    }

    /**
     * The container and the inner video are sized separately. Inline, the container spans the
     * screen width at the given height. In full screen, it covers the whole screen on tablets, and
     * on phones it uses the stored screen height and width swapped. The video view and cover take
     * exactly the given width and height, and the cover image is loaded from coverUrl and shown.
     */
    private void layoutVideo(int width, int height) {
        if (dataBean == null || backgroundImage == null) {
            return;
        }
        int videoLayoutWidth;
        int videoLayoutHeight;
        if (mode == PLAY_MODE_INLINE) {
            videoLayoutWidth = YokaApplication.screenWidth;
            videoLayoutHeight = height;
        } else {
            if (DeviceInfo.isTablet(getContext())) {
                videoLayoutWidth = YokaApplication.screenWidth;
                videoLayoutHeight = YokaApplication.screenHeight;
            } else {
                videoLayoutWidth = YokaApplication.screenHeight;
                videoLayoutHeight = YokaApplication.screenWidth;
            }
        }
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = videoLayoutWidth;
        layoutParams.height = videoLayoutHeight;
        videoLayout.setLayoutParams(layoutParams);

        videoView.getLayoutParams().width = width;
        videoView.getLayoutParams().height = height;
        backgroundImage.getLayoutParams().width = width;
        backgroundImage.getLayoutParams().height = height;
        videoView.setLayoutParams(videoView.getLayoutParams());
        backgroundImage.setLayoutParams(videoView.getLayoutParams());
        ImageLoader.loadUrl(getContext(), dataBean.coverUrl, backgroundImage);
        backgroundImage.setVisibility(View.VISIBLE);
    }


    public TXCloudVideoView getmTXCloudVideoView() {
        return videoView;
    }


    /**
     * Stores the new state and sets visibility for each state. The play button is shown by default
     * and hidden only for buffering, playing and resumed. The end state calls reset, which also
     * drops the manager's view references. The description layout is refreshed last, so it
     * reflects the new state.
     */
    public void updatePlayState(int state) {
        if (playButton != null) {
            playStatus = state;
            isBtnPlayShow = true;
            playButton.setVisibility(VISIBLE);
            if (playStatus == PLAY_STATE_STOP) {
                videoView.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                isBtnPlayShow = true;
                playButton.setBackgroundResource(R.drawable.play_start);
                backgroundImage.setVisibility(VISIBLE);
                hideLoading();
            } else if (playStatus == PLAY_STATE_PAUSE) {
                videoView.setVisibility(VISIBLE);
                playButton.setVisibility(VISIBLE);
                isBtnPlayShow = true;
                playButton.setBackgroundResource(R.drawable.play_start);
                backgroundImage.setVisibility(GONE);
                hideLoading();
            } else if (playStatus == PLAY_STATE_BUFFER) {
                showLoading();
                playButton.setBackgroundResource(R.drawable.play_pause);
                playButton.setVisibility(GONE);
                isBtnPlayShow = false;
                videoView.setVisibility(VISIBLE);
                backgroundImage.setVisibility(GONE);
            } else if (playStatus == PLAY_STATE_PLAYING || playStatus == PLAY_STATE_RESUME) {
                videoView.setVisibility(VISIBLE);
                playButton.setBackgroundResource(R.drawable.play_pause);
                playButton.setVisibility(GONE);
                isBtnPlayShow = false;
                backgroundImage.setVisibility(GONE);
                hideLoading();
            } else if (playStatus == PLAY_STATE_END) {
                hideLoading();
                reset();
            }
            updateDescLayout();
        }
    }

    /**
     * The maximum is changed only when the duration differs. The time text is updated even when
     * the seek bar is missing.
     */
    public void setProgress(int progress, int duration) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
            if (seekBar.getMax() != duration) {
                seekBar.setMax(duration);
            }
        }
        updateProgressTime(progress);
    }

    /**
     * Buffering matches no branch, so a tap while loading does nothing.
     */
    private void handlePlayButton() {
        if (playStatus == PLAY_STATE_PAUSE) {
            playerManager.resume(TCVodPlayerView.this);
        } else if (playStatus == PLAY_STATE_PLAYING || playStatus == PLAY_STATE_RESUME) {
            playerManager.pause();
        } else if (playStatus == PLAY_STATE_STOP || playStatus == PLAY_STATE_END) {
            playerManager.play(TCVodPlayerView.this);
        }
    }

    /**
     * Pausing first keeps the manager's current video set. The full-screen activity is started
     * without extras and picks that video up through getCurrentVideo.
     */
    private void openFullScreen() {
        playerManager.pause();
        Intent intent = new Intent(getContext(), SingleFullPlayerActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                handlePlayButton();
                break;
            case R.id.iv_quanpin:
                openFullScreen();
                break;
            case R.id.video_view:
                toggleControls();
                break;
        }
    }

    /**
     * Only while buffering, playing or resumed does a tap on the video show or hide the play
     * button. In other states the button stays as updatePlayState left it.
     */
    private void toggleControls() {
        if (playStatus == PLAY_STATE_BUFFER || playStatus == PLAY_STATE_PLAYING || playStatus == PLAY_STATE_RESUME) {
            if (!isBtnPlayShow) {
                isBtnPlayShow = true;
                playButton.setVisibility(VISIBLE);
            } else {
                isBtnPlayShow = false;
                playButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The state is set to stop before updateDescLayout, so the description layout is shown. The
     * manager itself is not touched.
     */
    public void resetToCover() {
        playStatus = PLAY_STATE_STOP;
        updateDescLayout();
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        backgroundImage.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
    }

    public VideoBean getDataBean() {
        return dataBean;
    }

    public boolean isStopped() {
        return playStatus == PLAY_STATE_STOP || playStatus == PLAY_STATE_END;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /**
     * Returns false, doing nothing, when the view is already buffering or playing.
     */
    public boolean startOrResume() {
        if (playStatus == PLAY_STATE_PAUSE) {
            playerManager.resume(this);
            return true;
        } else if (playStatus == PLAY_STATE_END || playStatus == PLAY_STATE_STOP) {
            playerManager.play(this);
            return true;
        }
        return false;
    }

    /**
     * hideLoading runs first, so any running spinner animation is cancelled before a new one
     * starts.
     */
    public void showLoading() {
        hideLoading();
        loadingView.setVisibility(VISIBLE);
        animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingView.startAnimation(animation);
    }

    public void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * Returns the view to the stopped cover state. releaseViews clears both of the manager's view
     * references, so no view gets callbacks until play or resume sets one again.
     */
    public void reset() {
        hideLoading();
        seekBar.setProgress(0);
        isBtnPlayShow = true;
        playButton.setVisibility(VISIBLE);
        playButton.setBackgroundResource(R.drawable.play_start);
        this.updateProgressTime(0);
        this.playStatus = PLAY_STATE_STOP;
        backgroundImage.setVisibility(VISIBLE);
        playerManager.releaseViews();
    }

}
