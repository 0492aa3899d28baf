/*
 * Adds registration of video players and seek handling to PlaylistCore's list manager. The player
 * list is the library's own, with video players put at its front, and seeks act on the library's
 * currentPlayer field.
 */
package com.milelia.murdermystery.module.circle.exomedia.manager;

import android.app.Application;
import android.app.Service;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;

/**
 * The app-wide playlist manager: video players register and unregister here, seeks go to the
 * player that is playing.
 */
public class PlaylistManager extends ListPlaylistManager<MediaItem> {

    public PlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        super(application, mediaServiceClass);
    }

    public void registerVideoApi(MediaPlayerApi<MediaItem> videoApi) {
        if (!getMediaPlayers().contains(videoApi)) {
            // Inserted at index 0, ahead of players added earlier; the contains check keeps a
            // player from being listed twice.
            getMediaPlayers().add(0, videoApi);
        }
    }

    public void unregisterVideoApi(MediaPlayerApi<MediaItem> videoApi) {
        getMediaPlayers().remove(videoApi);
        // Clearing currentPlayer keeps later seeks from reaching a player that is no longer
        // registered.
        if (currentPlayer == videoApi) {
            currentPlayer = null;
        }
    }

    public void registerVideoControls(MediaPlayerApi<MediaItem> videoApi) {
        registerVideoApi(videoApi);
    }

    public void unregisterVideoControls(MediaPlayerApi<MediaItem> videoApi) {
        unregisterVideoApi(videoApi);
    }

    /**
     * Paired with seekTo: playback pauses while the user drags, then jumps and plays again.
     */
    public void startSeek() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (currentPlayer != null) {
            currentPlayer.seekTo(position);
            // Playback resumes after any seek, even if it was paused before startSeek.
            currentPlayer.play();
        }
    }
}
