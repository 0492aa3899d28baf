/*
 * Keeps the caller's context, and each singleChoice() call returns a new single-choice wrapper
 * bound to it.
 */
package com.norvedor.album.api;

import android.content.Context;

/**
 * What Album.image(context) offers: choosing one picture.
 */
public class ImageChoice {
    private final Context context;

    public ImageChoice(Context context) {
        this.context = context;
    }

    public ImageSingleWrapper singleChoice() {
        return new ImageSingleWrapper(context);
    }
}
