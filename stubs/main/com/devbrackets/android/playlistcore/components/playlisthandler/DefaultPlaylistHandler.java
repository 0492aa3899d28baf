/* PlaylistCore 2.x (com.devbrackets.android.playlistcore), not served: a plain stand-in for the player service; only the members the app calls. */
package com.devbrackets.android.playlistcore.components.playlisthandler;

import android.app.Service;
import android.content.Context;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.components.image.ImageProvider;
import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;

/** No notification or media session here: updating the controls only asks for the current item's images. */
public class DefaultPlaylistHandler<I extends PlaylistItem, M extends BasePlaylistManager<I>> implements PlaylistHandler<I> {
    private final M playlistManager;
    private final ImageProvider<I> imageProvider;

    DefaultPlaylistHandler(M playlistManager, ImageProvider<I> imageProvider) {
        this.playlistManager = playlistManager;
        this.imageProvider = imageProvider;
    }

    @Override
    public void updateMediaControls() {
        I item = playlistManager.getCurrentItem();
        if (item != null && imageProvider != null) {
            imageProvider.updateImages(item);
        }
    }

    public static class Builder<I extends PlaylistItem, M extends BasePlaylistManager<I>> {
        private final M playlistManager;
        private final ImageProvider<I> imageProvider;

        public Builder(Context context, Class<? extends Service> serviceClass, M playlistManager, ImageProvider<I> imageProvider) {
            this.playlistManager = playlistManager;
            this.imageProvider = imageProvider;
        }

        public DefaultPlaylistHandler<I, M> build() {
            return new DefaultPlaylistHandler<>(playlistManager, imageProvider);
        }
    }
}
