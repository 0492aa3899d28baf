/* ExoMedia 4.x (com.devbrackets.android.exomedia), not served in 4.x: small working replacement; only the members the app calls. */
package com.devbrackets.android.exomedia.listener;

public interface VideoControlsVisibilityListener {
    void onControlsShown();

    void onControlsHidden();
}
