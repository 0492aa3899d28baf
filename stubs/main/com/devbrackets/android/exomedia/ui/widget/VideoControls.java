/* ExoMedia 4.x (com.devbrackets.android.exomedia), not served in 4.x: small working replacement; only the members the app calls. */
package com.devbrackets.android.exomedia.ui.widget;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.listener.VideoControlsSeekListener;

/** The controls: the plain player shows none, so their listeners are never called. */
public class VideoControls {
    public void setSeekListener(VideoControlsSeekListener listener) {
    }

    public void setButtonListener(VideoControlsButtonListener listener) {
    }

    public void show() {
    }
}
