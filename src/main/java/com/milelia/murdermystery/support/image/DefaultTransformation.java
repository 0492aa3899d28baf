/*
 * A Glide bitmap transformation that centre-crops each picture to the requested output size.
 */
package com.milelia.murdermystery.support.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * The transformation of a request that asks for no rounded corners: the picture is centre-cropped
 * to the view's size.
 */
public class DefaultTransformation extends BitmapTransformation {
    private static final String ID = "com.milelia.murdermystery.support.image.DefaultTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Glide's disk cache key includes these bytes, so results of this transformation are
        // cached apart from those of other transformations.
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Every instance is equal and hashes the same, so Glide treats separate instances as one
        // transformation when it matches cached results.
        return o instanceof DefaultTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
