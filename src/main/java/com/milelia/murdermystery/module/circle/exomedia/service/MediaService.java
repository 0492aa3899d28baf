package com.milelia.murdermystery.module.circle.exomedia.service;

import androidx.annotation.NonNull;

import com.devbrackets.android.playlistcore.components.e.c;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;
import com.milelia.murdermystery.module.circle.exomedia.manager.PlaylistManager;
import com.milelia.murdermystery.module.circle.exomedia.player.PlaybackEventListener;

/**
 * Playlist service whose manager comes from YokaApplication, so the manager and its listener list
 * outlive each service instance.
 */
public class MediaService extends BasePlaylistService {

    @NonNull
    @Override
    protected com.devbrackets.android.playlistcore.e.a_2 c() {
        return getPlaylistManager();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each onCreate adds one PlaybackEventListener. onDestroy empties the list so that a
        // recreated service does not stack listeners.
        getPlaylistManager().i().add(new PlaybackEventListener(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each listener gets m() before the list is cleared. The checks make this a no-op when the
        // manager or the list is missing or empty.
        if (getPlaylistManager() != null && getPlaylistManager().i() != null && getPlaylistManager().i().size() > 0) {
            for (com.devbrackets.android.playlistcore.b.a_2<MediaItem> playListener : getPlaylistManager().i()) {
                playListener.m();
            }
            getPlaylistManager().i().clear();
        }
    }

    @NonNull
    protected PlaylistManager getPlaylistManager() {
        return YokaApplication.getPlaylistManager();
    }




    @Override
    @NonNull
    public c<MediaItem> g() {
        MediaItemPlaylistHost m = new MediaItemPlaylistHost(getApplicationContext(), new MediaItemPlaylistHost.PlaylistCallback() {
            @Override
            public void onPlaylistChanged() {
                f().w();
            }
        });

        return new com.devbrackets.android.playlistcore.components.e.a_2.a_3<>(getApplicationContext(), getClass(), getPlaylistManager(), m).f();
    }

}
