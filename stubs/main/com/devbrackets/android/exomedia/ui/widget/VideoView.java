/* ExoMedia 4.x (com.devbrackets.android.exomedia), not served in 4.x: small working replacement; only the members the app calls.
   It is the platform VideoView with ExoMedia's controls object and listeners, so a layout's view serves callers of either. */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;

public class VideoView extends android.widget.VideoView {
    private final VideoControls controls = new VideoControls();
    private boolean handleAudioFocus = true;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether playback asks for audio focus; the platform view asks for it in any case. */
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
        setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void seekTo(long milliSeconds) {
        seekTo((int) milliSeconds);
    }

    public void release() {
        stopPlayback();
    }

    /** The frame on screen, drawn from this view. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
