/* PlaylistCore 2.x (com.devbrackets.android.playlistcore), not served: a plain stand-in for the player service; only the members the app calls. */
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/** Holds the media players; play() hands the current item to the first player that takes it. */
public abstract class BasePlaylistManager<I extends PlaylistItem> {
    protected final Application application;
    protected final Class<? extends Service> mediaServiceClass;
    private final List<MediaPlayerApi<I>> mediaPlayers = new ArrayList<>();
    protected MediaPlayerApi<I> currentPlayer;

    public BasePlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        this.application = application;
        this.mediaServiceClass = mediaServiceClass;
    }

    public List<MediaPlayerApi<I>> getMediaPlayers() {
        return mediaPlayers;
    }

    public abstract I getCurrentItem();

    /**
     * Calls the matching player directly, without starting the service named by mediaServiceClass
     * as PlaylistCore does; if no player handles the item, nothing plays and no error is raised.
     */
    public void play(long seekPosition, boolean startPaused) {
        I item = getCurrentItem();
        if (item == null) {
            return;
        }
        for (MediaPlayerApi<I> player : mediaPlayers) {
            if (player.handlesItem(item)) {
                currentPlayer = player;
                player.playItem(item);
                if (seekPosition > 0) {
                    player.seekTo(seekPosition);
                }
                if (startPaused) {
                    player.pause();
                }
                return;
            }
        }
    }

    public void stopPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    public void release() {
        stopPlayback();
        currentPlayer = null;
    }
}
