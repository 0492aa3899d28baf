/* ExoMedia 4.x (com.devbrackets.android.exomedia), not served in 4.x: small working replacement; only the members the app calls. */
package com.devbrackets.android.exomedia.ui.widget;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.listener.VideoControlsSeekListener;
import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;

/** The controls' listeners; the controls show and hide with the video view. */
public class VideoControls {
    VideoControlsSeekListener seekListener;
    VideoControlsButtonListener buttonListener;
    VideoControlsVisibilityListener visibilityListener;
    boolean visible;

    public void setSeekListener(VideoControlsSeekListener listener) {
        seekListener = listener;
    }

    public void setButtonListener(VideoControlsButtonListener listener) {
        buttonListener = listener;
    }

    public void setVisibilityListener(VideoControlsVisibilityListener listener) {
        visibilityListener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        visible = true;
        if (visibilityListener != null) {
            visibilityListener.onControlsShown();
        }
    }

    public void hide() {
        visible = false;
        if (visibilityListener != null) {
            visibilityListener.onControlsHidden();
        }
    }
}
