package com.milelia.murdermystery.module.circle.exomedia.service;

import androidx.annotation.NonNull;

import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;
import com.milelia.murdermystery.module.circle.exomedia.manager.PlaylistManager;
import com.milelia.murdermystery.module.circle.exomedia.player.AudioApi;

/**
 * Playlist service whose manager comes from YokaApplication, so the manager and its listener list
 * outlive each service instance.
 */
public class MediaService extends BasePlaylistService<MediaItem, PlaylistManager> {

    @NonNull
    protected com.devbrackets.android.playlistcore.manager.BasePlaylistManager<MediaItem> c() {
        return getPlaylistManager();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each onCreate adds one AudioApi. onDestroy empties the list so that a
        // recreated service does not stack listeners.
        getPlaylistManager().getMediaPlayers().add(new AudioApi(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each listener gets m() before the list is cleared. The checks make this a no-op when the
        // manager or the list is missing or empty.
        if (getPlaylistManager() != null && getPlaylistManager().getMediaPlayers() != null && getPlaylistManager().getMediaPlayers().size() > 0) {
            for (com.devbrackets.android.playlistcore.api.MediaPlayerApi<MediaItem> playListener : getPlaylistManager().getMediaPlayers()) {
                playListener.release();
            }
            getPlaylistManager().getMediaPlayers().clear();
        }
    }

    @NonNull
    @Override
    protected PlaylistManager getPlaylistManager() {
        return YokaApplication.getPlaylistManager();
    }




    @Override
    @NonNull
    public PlaylistHandler<MediaItem> newPlaylistHandler() {
        MediaImageProvider m = new MediaImageProvider(getApplicationContext(), new MediaImageProvider.PlaylistCallback() {
            @Override
            public void onPlaylistChanged() {
                getPlaylistHandler().updateMediaControls();
            }
        });

        return new com.devbrackets.android.playlistcore.components.playlisthandler.DefaultPlaylistHandler.Builder<>(getApplicationContext(), getClass(), getPlaylistManager(), m).build();
    }

}
