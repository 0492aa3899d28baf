package com.milelia.murdermystery.module.circle.exomedia.service;

import androidx.annotation.NonNull;

import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;
import com.milelia.murdermystery.module.circle.exomedia.manager.PlaylistManager;
import com.milelia.murdermystery.module.circle.exomedia.player.AudioApi;

/**
 * Playlist service whose manager comes from YokaApplication, so the manager and its player list
 * outlive each service instance.
 */
public class MediaService extends BasePlaylistService<MediaItem, PlaylistManager> {

    @Override
    public void onCreate() {
        super.onCreate();
        // Each onCreate adds one AudioApi. onDestroy empties the list so that a
        // recreated service does not stack players.
        getPlaylistManager().getMediaPlayers().add(new AudioApi(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each player gets release() before the list is cleared. The checks make this a no-op when the
        // manager or the list is missing or empty.
        if (getPlaylistManager() != null && getPlaylistManager().getMediaPlayers() != null && getPlaylistManager().getMediaPlayers().size() > 0) {
            for (com.devbrackets.android.playlistcore.api.MediaPlayerApi<MediaItem> player : getPlaylistManager().getMediaPlayers()) {
                player.release();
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
        MediaImageProvider imageProvider = new MediaImageProvider(getApplicationContext(), new MediaImageProvider.PlaylistCallback() {
            @Override
            public void onPlaylistChanged() {
                getPlaylistHandler().updateMediaControls();
            }
        });

        return new com.devbrackets.android.playlistcore.components.playlisthandler.DefaultPlaylistHandler.Builder<>(getApplicationContext(), getClass(), getPlaylistManager(), imageProvider).build();
    }

}
