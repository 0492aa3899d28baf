package com.app.hubert.guide.builder;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/** Collects a guide's pages and settings; show() puts it on screen. */
public class GuideBuilder {
    private final Activity activity;
    private final List<GuidePage> guidePages = new ArrayList<>();
    private String label;
    private boolean alwaysShow;
    private View anchor;
    private OnPageChangedListener onPageChangedListener;
    private Controller controller;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder(Fragment fragment) {
        this(fragment.getActivity());
    }

    public GuideBuilder(androidx.fragment.app.Fragment fragment) {
        this(fragment.getActivity());
    }

    /** The key under which the guide is remembered as shown. */
    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    /** Shows the guide over this view (a FrameLayout, or else its root) rather than the activity. */
    public GuideBuilder anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Shows the guide even when its label was shown before. */
    public GuideBuilder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public GuideBuilder setOnPageChangedListener(OnPageChangedListener listener) {
        this.onPageChangedListener = listener;
        return this;
    }

    public GuideBuilder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    public Controller show() {
        controller = new Controller(activity, anchor, label, alwaysShow, guidePages, onPageChangedListener);
        controller.show();
        return controller;
    }

    /** Takes the shown guide off the screen. */
    public void remove() {
        if (controller != null) {
            controller.remove();
        }
    }

    /** Takes the guide off the screen and lets go of its pages. */
    public void release() {
        remove();
        controller = null;
        guidePages.clear();
    }
}
