package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/** One hole in the guide's dimmed background: around a view, or a rectangle given in window coordinates. */
public class HighLight {
    private final View view;
    private final RectF windowRect;
    public final HighlightOptions options;

    public HighLight(View view, RectF windowRect, HighlightOptions options) {
        this.view = view;
        this.windowRect = windowRect;
        this.options = options;
    }

    /** The hole in the coordinates of target (the overlay). */
    public RectF getRectF(View target) {
        int[] origin = new int[2];
        target.getLocationInWindow(origin);
        RectF rect = new RectF();
        if (windowRect != null) {
            rect.set(windowRect);
        } else {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }
        rect.offset(-origin[0], -origin[1]);
        return rect;
    }
}
