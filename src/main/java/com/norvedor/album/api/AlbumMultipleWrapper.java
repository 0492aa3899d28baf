package com.norvedor.album.api;

import android.content.Context;
import android.content.Intent;

import com.norvedor.album.Action;
import com.norvedor.album.AlbumFile;
import com.norvedor.album.Filter;
import com.norvedor.album.app.album.AlbumMultiPickActivity;

import java.util.ArrayList;

/**
 * Chooses up to selectCount pictures from the device; the chosen files go to onResult, a cancel to
 * onCancel. Files the size filter (and, for a video, the duration filter) excludes are left out. The camera and video settings are kept
 * for the caller's call chain; this album offers no camera.
 */
public class AlbumMultipleWrapper {
    private final Context context;
    private int selectCount = Integer.MAX_VALUE;
    private Filter<Long> sizeFilter;
    private Filter<Long> durationFilter;

    public AlbumMultipleWrapper(Context context) {
        this.context = context;
    }

    public AlbumMultipleWrapper columnCount(int count) {
        return this;
    }

    public AlbumMultipleWrapper selectCount(int count) {
        this.selectCount = count;
        return this;
    }

    public AlbumMultipleWrapper camera(boolean hasCamera) {
        return this;
    }

    public AlbumMultipleWrapper cameraVideoQuality(int quality) {
        return this;
    }

    public AlbumMultipleWrapper cameraVideoLimitDuration(long duration) {
        return this;
    }

    public AlbumMultipleWrapper cameraVideoLimitBytes(long bytes) {
        return this;
    }

    public AlbumMultipleWrapper checkedList(ArrayList<AlbumFile> checked) {
        return this;
    }

    public AlbumMultipleWrapper filterSize(Filter<Long> filter) {
        this.sizeFilter = filter;
        return this;
    }

    public AlbumMultipleWrapper filterDuration(Filter<Long> filter) {
        this.durationFilter = filter;
        return this;
    }

    public AlbumMultipleWrapper afterFilterVisibility(boolean visibility) {
        return this;
    }

    public AlbumMultipleWrapper filterMimeType(Filter<String> filter) {
        return this;
    }

    public AlbumMultipleWrapper onResult(Action<ArrayList<AlbumFile>> result) {
        AlbumMultiPickActivity.resultAction = result;
        return this;
    }

    public AlbumMultipleWrapper onCancel(Action<String> cancel) {
        AlbumMultiPickActivity.cancelAction = cancel;
        return this;
    }

    public void start() {
        AlbumMultiPickActivity.sizeFilter = sizeFilter;
        AlbumMultiPickActivity.durationFilter = durationFilter;
        AlbumMultiPickActivity.selectCount = selectCount;
        context.startActivity(new Intent(context, AlbumMultiPickActivity.class));
    }
}
