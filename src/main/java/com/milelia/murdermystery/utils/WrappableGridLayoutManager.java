package com.milelia.murdermystery.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout manager for a list inside a scrolling parent (wrap_content height); callers turn
 * auto-measure off with setAutoMeasureEnabled(false).
 */
public class WrappableGridLayoutManager extends GridLayoutManager {

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
