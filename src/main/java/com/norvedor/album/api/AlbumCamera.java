package com.norvedor.album.api;

import android.content.Context;

/**
 * Album.camera(context): shoot with the phone's camera.
 */
public class AlbumCamera {
    private final Context context;

    public AlbumCamera(Context context) {
        this.context = context;
    }

    /** A picture, cropped square; the result comes as a CropBitmapSaveSuccessEvent. */
    public ImageCameraWrapper image() {
        return new ImageCameraWrapper(context);
    }
}
