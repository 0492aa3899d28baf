package com.norvedor.album.api;

import android.content.Context;
import android.content.Intent;

import com.norvedor.album.app.album.AlbumPickActivity;

/**
 * Takes one picture with the camera; the square crop of it is saved and reported with
 * CropBitmapSaveSuccessEvent.
 */
public class ImageCameraWrapper {
    private final Context context;

    public ImageCameraWrapper(Context context) {
        this.context = context;
    }

    public void start() {
        context.startActivity(new Intent(context, AlbumPickActivity.class)
                .putExtra(AlbumPickActivity.EXTRA_FROM_CAMERA, true));
    }
}
