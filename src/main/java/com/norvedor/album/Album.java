package com.norvedor.album;

import android.content.Context;

import com.norvedor.album.api.AlbumCamera;
import com.norvedor.album.api.ImageChoice;

/**
 * Entry point of the album: holds the configuration that the application sets once.
 */
public final class Album {
    private static AlbumConfig albumConfig;

    private Album() {
    }

    public static void initialize(AlbumConfig config) {
        albumConfig = config;
    }

    public static AlbumConfig getAlbumConfig() {
        return albumConfig;
    }

    /** Shoot with the camera. */
    public static AlbumCamera camera(Context context) {
        return new AlbumCamera(context);
    }

    /** Choose pictures of the album. */
    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }
}
