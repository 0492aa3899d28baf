package com.norvedor.album.api;

import android.content.Context;
import android.content.Intent;

import com.norvedor.album.Filter;
import com.norvedor.album.app.album.AlbumPickActivity;

/**
 * Chooses one picture from the device; the square crop of it is saved and reported with
 * CropBitmapSaveSuccessEvent. A picture the size filter excludes is not taken.
 */
public class ImageSingleWrapper {
    private final Context context;
    private int columnCount = 2;
    private boolean camera = true;
    private Filter<Long> sizeFilter;
    private boolean afterFilterVisibility = true;

    public ImageSingleWrapper(Context context) {
        this.context = context;
    }

    public ImageSingleWrapper columnCount(int count) {
        this.columnCount = count;
        return this;
    }

    public ImageSingleWrapper camera(boolean hasCamera) {
        this.camera = hasCamera;
        return this;
    }

    public ImageSingleWrapper filterSize(Filter<Long> filter) {
        this.sizeFilter = filter;
        return this;
    }

    public ImageSingleWrapper afterFilterVisibility(boolean visibility) {
        this.afterFilterVisibility = visibility;
        return this;
    }

    public void start() {
        AlbumPickActivity.sizeFilter = sizeFilter;
        context.startActivity(new Intent(context, AlbumPickActivity.class)
                .putExtra(AlbumPickActivity.EXTRA_FROM_CAMERA, false));
    }
}
