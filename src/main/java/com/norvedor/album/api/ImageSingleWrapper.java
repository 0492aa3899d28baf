package com.norvedor.album.api;

import android.content.Context;
import android.content.Intent;

import com.norvedor.album.Filter;
import com.norvedor.album.app.album.AlbumActivity;

/**
 * Picks one picture from the album's grid; the picture is then cropped square and saved, and a
 * CropBitmapSaveSuccessEvent carries its path.
 */
public class ImageSingleWrapper {
    private final Context context;
    private int columnCount = 2;
    private boolean hasCamera = true;
    private Filter<Long> sizeFilter;
    private boolean afterFilterVisibility = true;

    ImageSingleWrapper(Context context) {
        this.context = context;
    }

    public ImageSingleWrapper columnCount(int count) {
        this.columnCount = count;
        return this;
    }

    /** Whether the grid's first cell shoots a picture. */
    public ImageSingleWrapper camera(boolean hasCamera) {
        this.hasCamera = hasCamera;
        return this;
    }

    /** Filters pictures by their size in bytes. */
    public ImageSingleWrapper filterSize(Filter<Long> filter) {
        this.sizeFilter = filter;
        return this;
    }

    /** Whether the pictures filtered out are shown (and can't be picked) or hidden. */
    public ImageSingleWrapper afterFilterVisibility(boolean visibility) {
        this.afterFilterVisibility = visibility;
        return this;
    }

    public void start() {
        AlbumActivity.sSizeFilter = sizeFilter;
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra(AlbumActivity.EXTRA_COLUMN_COUNT, columnCount);
        intent.putExtra(AlbumActivity.EXTRA_ALLOW_CAMERA, hasCamera);
        intent.putExtra(AlbumActivity.EXTRA_FILTER_VISIBILITY, afterFilterVisibility);
        context.startActivity(intent);
    }
}
