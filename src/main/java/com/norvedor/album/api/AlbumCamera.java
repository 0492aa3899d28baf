/*
 * Keeps the caller's context, and each image() call returns a new camera wrapper bound to it.
 */
package com.norvedor.album.api;

import android.content.Context;

/**
 * What Album.camera(context) offers: taking a picture.
 */
public class AlbumCamera {
    private final Context context;

    public AlbumCamera(Context context) {
        this.context = context;
    }

    public ImageCameraWrapper image() {
        return new ImageCameraWrapper(context);
    }
}
