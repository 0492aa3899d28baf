// Stand-in for Tencent's VOD player SDK (LiteAVSDK, native): plain. There is no decoder here:
// every URL plays as CLIP_SECONDS of nothing on a clock of the main thread. startPlay reports
// PLAY_EVT_PLAY_BEGIN (2004), then each second PLAY_EVT_PLAY_PROGRESS (2005, position and
// duration in seconds) while not paused, and PLAY_EVT_PLAY_END (2006) at the end; seek moves the
// position.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    private static final int PLAY_EVT_PLAY_END = 2006;
    /** How long every video lasts here. */
    public static final int CLIP_SECONDS = 60;

    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position++;
            if (position >= CLIP_SECONDS) {
                position = CLIP_SECONDS;
                playing = false;
                report(PLAY_EVT_PLAY_END);
            } else {
                report(PLAY_EVT_PLAY_PROGRESS);
                clock.postDelayed(this, 1000);
            }
        }
    };
    private int position;
    private boolean playing;

    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private TXCloudVideoView view;
    private boolean autoPlay = true;
    private boolean mute;
    private String url;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The rotation is ignored here, since nothing is drawn; the SDK turns the rendered picture by
     * it.
     */
    public void setRenderRotation(int rotation) {
    }

    /**
     * The render mode is ignored here, where the SDK uses it to fit or fill the video in its view.
     */
    public void setRenderMode(int mode) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public int startPlay(String url) {
        this.url = url;
        position = 0;
        clock.removeCallbacks(tick);
        if (autoPlay) {
            playing = true;
            clock.post(new Runnable() {
                @Override
                public void run() {
                    report(PLAY_EVT_PLAY_BEGIN);
                }
            });
            clock.postDelayed(tick, 1000);
        }
        return 0;
    }

    public void seek(int seconds) {
        position = Math.max(0, Math.min(seconds, CLIP_SECONDS));
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        playing = false;
        clock.removeCallbacks(tick);
        return 0;
    }

    public void pause() {
        playing = false;
        clock.removeCallbacks(tick);
    }

    public void resume() {
        if (url != null && !playing) {
            playing = true;
            clock.postDelayed(tick, 1000);
        }
    }

    /**
     * Mute is only stored in this stub, because there is no sound to silence; the SDK mutes the
     * playing audio.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    private void report(int event) {
        if (listener == null) {
            return;
        }
        Bundle param = new Bundle();
        param.putInt("EVT_PLAY_PROGRESS", position);
        param.putInt("EVT_PLAY_DURATION", CLIP_SECONDS);
        listener.onPlayEvent(this, event, param);
    }
}
