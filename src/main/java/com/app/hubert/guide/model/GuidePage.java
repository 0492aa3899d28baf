/*
 * Holds one page's highlights, layout resource, dismiss ids and animations, filled by chained
 * setters. GuideLayout reads the first three when it builds the overlay, and Controller reads the
 * animations.
 */
package com.app.hubert.guide.model;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/** One page of a guide: its highlights, its layout and the views in it that close the page. */
public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    /**
     * 0 means no layout; GuideLayout then inflates nothing for the page.
     */
    private int layoutResId;
    /**
     * Starts empty, so GuideLayout's loop has nothing to do when setLayoutRes is never called.
     */
    private int[] clickToDismissIds = new int[0];
    private Animation enterAnimation;
    private Animation exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        // The cast picks the HighlightOptions overload, since a bare null would also match the
        // Context one.
        return addHighLight(view, (HighlightOptions) null);
    }

    /**
     * The context is not used.
     */
    public GuidePage addHighLight(View view, Context context) {
        return addHighLight(view);
    }

    public GuidePage addHighLight(View view, HighlightOptions options) {
        highLights.add(new HighLight(view, null, options));
        return this;
    }

    /** Highlights rectF (window coordinates), the bounds of view when they were taken. */
    public GuidePage addHighLight(RectF rectF, View view, HighlightOptions options) {
        highLights.add(new HighLight(view, rectF, options));
        return this;
    }

    public GuidePage setLayoutRes(int resId, int... clickToDismissIds) {
        this.layoutResId = resId;
        // Calling with no ids stores an empty array.
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    public GuidePage setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public GuidePage setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<HighLight> getHighLights() {
        return highLights;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }

    public Animation getEnterAnimation() {
        return enterAnimation;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }
}
