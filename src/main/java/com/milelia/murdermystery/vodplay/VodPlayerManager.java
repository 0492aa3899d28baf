/*
 * Holds one TXVodPlayer shared by all TCVodPlayerView instances and tracks which view and
 * VideoBean own it. play, pause, resume and stop move playState among idle, buffering, playing,
 * paused, resumed and ended, and push each change to the current view through updatePlayState. The
 * player's listener callbacks report progress, start and completion back to that view the same
 * way. The SDK player is created lazily and dropped on stop, together with a call-state listener
 * that mutes it.
 */
package com.milelia.murdermystery.vodplay;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class VodPlayerManager implements ITXVodPlayListener {

    /**
     * These codes use the same values as TCVodPlayerView's play states, so they are passed to
     * updatePlayState unchanged.
     */
    private static final int PLAYER_STATE_IDLE = 0;
    private static final int PLAYER_STATE_BUFFER = 1;
    private static final int PLAYER_STATE_PLAYING = 2;
    private static final int PLAYER_STATE_PAUSE = 3;
    private static final int PLAYER_STATE_RESUME = 4;
    private static final int PLAYER_STATE_END = 5;
    /**
     * Minimum milliseconds between two progress updates pushed to the view.
     */
    private static final long PROGRESS_FREQUENCE = 500L;

    /**
     * Created lazily by getInstance; destroy clears it, so the next call builds a fresh manager.
     */
    private static VodPlayerManager instance;
    private TXVodPlayer vodPlayer;
    private TXVodPlayConfig playConfig = new TXVodPlayConfig();
    private PhoneStateListener phoneListener = null;

    /**
     * currentView gets all state and progress callbacks. previousView holds the view that had the
     * same paused video before another view resumed it, so stopPlayer can reset that view as well.
     */
    private TCVodPlayerView previousView, currentView;
    private VideoBean currentVideo;

    private boolean isSeeking = false;
    private long lastProgressTime = 0;

    private int playState = PLAYER_STATE_IDLE;

    public static VodPlayerManager getInstance() {
        if (instance == null) {
            instance = new VodPlayerManager();
        }
        return instance;
    }

    private VodPlayerManager() {
    }

    /**
     * Sets the cache folder and a limit of 3 items on the shared config, which initPlayer hands to
     * the player when it creates it.
     */
    public void initCache() {
        File dir = FileUtil.getCacheDir(YokaApplication.appContext, "murdermysterycache");
        playConfig.setCacheFolderPath(dir.getAbsolutePath());
        playConfig.setMaxCacheItems(3);
    }

    /**
     * Creates the SDK player on first use and mutes it during phone calls.
     */
    private void initPlayer() {
        if (vodPlayer == null) {
            vodPlayer = new TXVodPlayer(YokaApplication.appContext);
            vodPlayer.setVodListener(this);
            vodPlayer.setConfig(playConfig);
            vodPlayer.setAutoPlay(true);

            phoneListener = new CallStateListener(vodPlayer);
            TelephonyManager tm = (TelephonyManager) YokaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void configureRender() {
        vodPlayer.setRenderRotation(0);
        vodPlayer.setRenderMode(1);
    }

    /**
     * When idle or ended, the video starts on this view. If the same video is paused, it is
     * resumed; on API levels up to 20 the player is rebuilt through restart instead, which leaves
     * the state idle so the recursive call starts fresh. The same video in any other state is left
     * as is. A different video stops the current one, resetting its views, and then starts the new
     * one.
     */
    public void play(TCVodPlayerView playerView) {
        VideoBean videoBean = playerView.getDataBean();
        if (isIdle()) {
            currentView = playerView;
            startPlayVideo(videoBean);
        } else {
            if (currentVideo.equals(videoBean)) {
                if (isPaused()) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                        this.restart();
                        this.play(playerView);
                    } else {
                        previousView = currentView;
                        currentView = playerView;
                        resume(playerView);
                    }
                }
            } else {
                stop(true);
                currentView = playerView;
                startPlayVideo(videoBean);
            }
        }
    }

    /**
     * A nonzero result from startPlay is handled by stopping and resetting the views. A zero
     * result moves to buffering until the playback-began event arrives.
     */
    private void startPlayVideo(VideoBean videoBean) {
        initPlayer();
        configureRender();
        vodPlayer.setPlayerView(currentView.getmTXCloudVideoView());
        currentVideo = videoBean;
        String url = videoBean.videoUrl;

        int startPlay = vodPlayer.startPlay(url);
        LogUtil.log("vodlog", "startPlay result = " + startPlay);
        if (startPlay != 0) {
            stop(true);
        } else {
            playState = PLAYER_STATE_BUFFER;
            currentView.updatePlayState(PLAYER_STATE_BUFFER);
        }

    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        if (event == 2005) {
            // progress update
            if (isSeeking) {
                return;
            }
            int curProgress = param.getInt("EVT_PLAY_PROGRESS");
            int maxProgress = param.getInt("EVT_PLAY_DURATION");

            long currentTime = System.currentTimeMillis();
            // Math.abs keeps the limit even if the clock moves backwards. Only pushed updates move
            // lastProgressTime. For example, events at 0, 300 and 600 ms show 0, drop 300 and show
            // 600.
            if (Math.abs(currentTime - lastProgressTime) < PROGRESS_FREQUENCE) {
                LogUtil.log("vodlog", "ppppppppp");
                return;
            }

            // Events that report a progress beyond the duration are not shown.
            if (curProgress > maxProgress) {
                return;
            }

            if (currentView == null) {
                return;
            }

            lastProgressTime = currentTime;
            currentView.setProgress(curProgress, maxProgress);
            currentView.showTotalDuration(maxProgress);
        } else if (event == 2006) {
            // playback finished
            if (currentView == null) {
                return;
            }
            // The view is copied first, because stop resets the views and reset clears currentView
            // through releaseViews.
            TCVodPlayerView finishedView = currentView;
            stop(false);
            finishedView.resetToCover();

        } else if (event == 2004) {
            // playback began
            if (currentView == null) {
                return;
            }
            playState = PLAYER_STATE_PLAYING;
            currentView.updatePlayState(PLAYER_STATE_PLAYING);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        if (vodPlayer == null) {
            return;
        }

    }

    /**
     * Called by the view's seek listener; while true, progress events are ignored.
     */
    public void setSeeking(boolean seeking) {
        isSeeking = seeking;
    }

    /**
     * Stamping lastProgressTime drops progress events for 500 ms after the seek, so the bar is not
     * pulled back before the player reports the new position.
     */
    public void seekTo(int progress) {
        vodPlayer.seek(progress);
        lastProgressTime = System.currentTimeMillis();
    }

    public VideoBean getCurrentVideo() {
        return currentVideo;
    }

    public void stop(boolean isNeedClearLastImg) {
        stopPlayer(PLAYER_STATE_END, isNeedClearLastImg);
    }

    /**
     * The views are reset first. The player is stopped and dropped only when not idle or ended.
     * The state then becomes returnState and the current video is cleared. The call-state listener
     * is unregistered only once no player remains.
     */
    private void stopPlayer(int returnState, boolean isNeedClearLastImg) {
        if (currentView != null) {
            currentView.reset();
        }

        if (previousView != null) {
            previousView.reset();
        }

        if (!isIdle()) {
            if (vodPlayer != null) {
                vodPlayer.stopPlay(isNeedClearLastImg);
                vodPlayer = null;
            }
        }
        playState = returnState;
        currentVideo = null;
        if (phoneListener != null && vodPlayer == null) {
            TelephonyManager tm = (TelephonyManager) YokaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
    }

    /**
     * Also clears the singleton, so the next getInstance builds a new manager.
     */
    public void destroy() {
        stopPlayer(PLAYER_STATE_IDLE, true);
        instance = null;
    }

    /**
     * Only buffering, playing or resumed playback is paused; in other states this does nothing.
     */
    public void pause() {
        LogUtil.log("vodlog", "pauseVod pppp");
        if (isActive()) {
            if (vodPlayer != null) {
                vodPlayer.pause();
                playState = PLAYER_STATE_PAUSE;
                if (currentView != null) {
                    currentView.updatePlayState(PLAYER_STATE_PAUSE);
                }
            }
        }
    }

    /**
     * The view takes over currentView even when nothing is resumed. A different video is handed to
     * play, and the same video resumes only when it is paused.
     */
    public void resume(TCVodPlayerView playerView) {
        currentView = playerView;
        VideoBean videoBean = playerView.getDataBean();
        if (videoBean.equals(currentVideo)) {
            if (isPaused()) {
                if (vodPlayer != null) {
                    vodPlayer.setPlayerView(currentView.getmTXCloudVideoView());
                    vodPlayer.resume();
                    playState = PLAYER_STATE_RESUME;
                    currentView.updatePlayState(PLAYER_STATE_RESUME);
                }
            }
        } else {
            this.play(playerView);
        }
    }

    /**
     * Leaves the state idle with a fresh player already created, ready for play to start a new
     * video.
     */
    public void restart() {
        this.stopPlayer(PLAYER_STATE_IDLE, true);
        this.initPlayer();
    }

    /**
     * The ended state counts as idle, so play starts anew after completion or stop.
     */
    private boolean isIdle() {
        return playState == PLAYER_STATE_IDLE || playState == PLAYER_STATE_END;
    }

    private boolean isPaused() {
        return playState == PLAYER_STATE_PAUSE;
    }

    public boolean isActive() {
        return playState == PLAYER_STATE_BUFFER || playState == PLAYER_STATE_PLAYING
                || playState == PLAYER_STATE_RESUME;
    }

    public boolean checkPaused() {
        return playState == PLAYER_STATE_PAUSE;
    }

    public void releaseViews() {
        if (currentView != null) {
            currentView = null;
        }
        if (previousView != null) {
            previousView = null;
        }
    }

    /**
     * Keeps the player only through a weak reference, so this listener does not hold it alive.
     * Once the player is gone, each call state is ignored.
     */
    static class CallStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> playerWeakReference;

        public CallStateListener(TXVodPlayer player) {
            playerWeakReference = new WeakReference<>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            TXVodPlayer player = playerWeakReference.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
            }
        }
    }
}
