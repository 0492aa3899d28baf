// Stand-in for Tencent's VOD player SDK (LiteAVSDK, native): plain. There is no decoder here:
// startPlay accepts the URL and reports PLAY_EVT_PLAY_BEGIN (2004) on the main thread; no
// progress or end events follow.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;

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

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public int startPlay(String url) {
        this.url = url;
        if (autoPlay && listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayEvent(TXVodPlayer.this, PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            });
        }
        return 0;
    }

    public void seek(int seconds) {
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
