/*
 * Gives PlaylistCore's media service a fixed small notification icon and no artwork. updateImages
 * also works as a change detector: it compares the item it receives with the last one and calls
 * the callback when they differ.
 */
package com.milelia.murdermystery.module.circle.exomedia.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.devbrackets.android.playlistcore.components.image.ImageProvider;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;

/**
 * Notification icon and artwork for the media service; tells the callback when the item changes.
 */
public class MediaImageProvider implements ImageProvider<MediaItem> {

    public interface PlaylistCallback {
        void onPlaylistChanged();
    }

    private final Context context;
    private final PlaylistCallback callback;
    private MediaItem currentItem;

    public MediaImageProvider(Context context, PlaylistCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getNotificationIconRes() {
        return R.drawable.ic_splash_logo;
    }

    @Override
    public Bitmap getLargeNotificationImage() {
        // No bitmap is provided for the large image, nor for the remote-view artwork below.
        return null;
    }

    @Override
    public Bitmap getRemoteViewArtwork() {
        return null;
    }

    @Override
    public void updateImages(MediaItem playlistItem) {
        // Compared by reference, so an equal but distinct item object also counts as a change; the
        // first non-null item always fires the callback.
        if (playlistItem != currentItem) {
            currentItem = playlistItem;
            callback.onPlaylistChanged();
        }
    }
}
