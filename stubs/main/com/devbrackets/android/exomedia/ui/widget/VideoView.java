/* ExoMedia 4.x (com.devbrackets.android.exomedia), not served in 4.x: small working replacement; only the members the app calls. */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;

/** A FrameLayout around the platform VideoView, with ExoMedia's controls object and listeners. */
public class VideoView extends FrameLayout {
    private final android.widget.VideoView video;
    private final VideoControls controls = new VideoControls();
    private boolean handleAudioFocus = true;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new android.widget.VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setHandleAudioFocus(boolean handleAudioFocus) {
        this.handleAudioFocus = handleAudioFocus;
    }

    public VideoControls getVideoControls() {
        return controls;
    }

    public void showControls() {
        controls.show();
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        video.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setVideoURI(Uri uri) {
        video.setVideoURI(uri);
    }

    public void start() {
        video.start();
    }

    public void pause() {
        video.pause();
    }

    public void stopPlayback() {
        video.stopPlayback();
    }

    public void release() {
        video.stopPlayback();
    }

    public void seekTo(long milliSeconds) {
        video.seekTo((int) milliSeconds);
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public long getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public long getDuration() {
        return video.getDuration();
    }

    /** The frame on screen, drawn from this view (the platform view gives no decoded frame here). */
    public Bitmap getBitmap() {
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
