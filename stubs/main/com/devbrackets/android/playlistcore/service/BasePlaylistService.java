/* PlaylistCore 2.x (com.devbrackets.android.playlistcore), not served: a plain stand-in for the player service; only the members the app calls. */
package com.devbrackets.android.playlistcore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;

/**
 * Unlike PlaylistCore's service, this stub handles no start commands; it only builds its handler
 * lazily on the first getPlaylistHandler call.
 */
public abstract class BasePlaylistService<I extends PlaylistItem, M extends BasePlaylistManager<I>> extends Service {
    private PlaylistHandler<I> playlistHandler;

    protected abstract M getPlaylistManager();

    public abstract PlaylistHandler<I> newPlaylistHandler();

    public PlaylistHandler<I> getPlaylistHandler() {
        if (playlistHandler == null) {
            playlistHandler = newPlaylistHandler();
        }
        return playlistHandler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
