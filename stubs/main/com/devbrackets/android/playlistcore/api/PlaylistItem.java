/* PlaylistCore 2.x (com.devbrackets.android.playlistcore), not served: a plain stand-in for the player service; only the members the app calls. */
package com.devbrackets.android.playlistcore.api;

public interface PlaylistItem {
    String getMediaUrl();

    String getTitle();

    int getMediaType();
}
