package com.norvedor.album;

import android.content.Context;

import com.norvedor.album.api.AlbumCamera;
import com.norvedor.album.api.AlbumChoice;
import com.norvedor.album.api.ImageChoice;

/**
 * Entry point of the album: holds the configuration that the application sets once, and starts
 * the camera and the picture choice.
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

    /** Takes a picture with the camera. */
    public static AlbumCamera camera(Context context) {
        return new AlbumCamera(context);
    }

    /** Chooses several pictures from the device. */
    public static AlbumChoice album(Context context) {
        return new AlbumChoice(context);
    }

    /** Chooses pictures from the device. */
    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }
}
