package com.norvedor.album.api;

import android.content.Context;

/**
 * Album.image(context): choose pictures of the album.
 */
public class ImageChoice {
    private final Context context;

    public ImageChoice(Context context) {
        this.context = context;
    }

    /** One picture, cropped square; the result comes as a CropBitmapSaveSuccessEvent. */
    public ImageSingleWrapper singleChoice() {
        return new ImageSingleWrapper(context);
    }
}
