/*
 * Keeps the caller's context, and each multipleChoice() call returns a new wrapper, so settings
 * never carry from one choice to the next.
 */
package com.norvedor.album.api;

import android.content.Context;

/**
 * What Album.album(context) offers: choosing several pictures.
 */
public class AlbumChoice {
    private final Context context;

    public AlbumChoice(Context context) {
        this.context = context;
    }

    public AlbumMultipleWrapper multipleChoice() {
        return new AlbumMultipleWrapper(context);
    }
}
