/* PlaylistCore 2.x (com.devbrackets.android.playlistcore), not served: a plain stand-in for the player service; only the members the app calls. */
package com.devbrackets.android.playlistcore.api;

public interface MediaPlayerApi<I extends PlaylistItem> {
    boolean handlesItem(I item);

    void playItem(I item);

    void play();

    void pause();

    void stop();

    void seekTo(long milliseconds);

    boolean isPlaying();

    void release();
}
