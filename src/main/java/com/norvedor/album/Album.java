package com.norvedor.album;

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
}
