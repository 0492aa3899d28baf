/* ExoMedia 4.x (com.devbrackets.android.exomedia), not served in 4.x: small working replacement; only the members the app calls. */
package com.devbrackets.android.exomedia.listener;

public interface VideoControlsButtonListener {
    boolean onPlayPauseClicked();

    boolean onPreviousClicked();

    boolean onNextClicked();

    boolean onRewindClicked();

    boolean onFastForwardClicked();
}
