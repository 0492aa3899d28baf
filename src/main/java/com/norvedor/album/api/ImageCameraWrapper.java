package com.norvedor.album.api;

import android.content.Context;
import android.content.Intent;

import com.norvedor.album.app.camera.CameraActivity;

/**
 * Shoots a picture with the phone's camera; the picture is then cropped square and saved, and a
 * CropBitmapSaveSuccessEvent carries its path.
 */
public class ImageCameraWrapper {
    private final Context context;

    ImageCameraWrapper(Context context) {
        this.context = context;
    }

    public void start() {
        context.startActivity(new Intent(context, CameraActivity.class));
    }
}
