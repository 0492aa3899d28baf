package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a guide's pages one after another as an overlay on the activity's decor view (or on the
 * anchor's root), and records its label in NewbieGuide's preferences so it shows once.
 */
public class Controller {
    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> guidePages;
    private final OnPageChangedListener onPageChangedListener;
    private final ViewGroup parent;
    private GuideLayout currentLayout;
    private int current = -1;

    public Controller(Activity activity, View anchor, String label, boolean alwaysShow,
                      List<GuidePage> guidePages, OnPageChangedListener onPageChangedListener) {
        this.activity = activity;
        this.label = label;
        this.alwaysShow = alwaysShow;
        this.guidePages = new ArrayList<>(guidePages);
        this.onPageChangedListener = onPageChangedListener;
        if (anchor == null) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else if (anchor instanceof FrameLayout) {
            parent = (ViewGroup) anchor;
        } else {
            parent = (ViewGroup) anchor.getRootView();
        }
    }

    /** Shows the first page, unless the label was shown before and alwaysShow is off. */
    public void show() {
        if (guidePages.isEmpty() || activity.isFinishing()
                || (!alwaysShow && label != null && NewbieGuide.isPageShown(activity, label))) {
            return;
        }
        if (label != null) {
            activity.getSharedPreferences(NewbieGuide.PREFS_NAME, Activity.MODE_PRIVATE)
                    .edit().putInt(label, NewbieGuide.VERSION).apply();
        }
        // Shown once the running layout pass is over: a caller may be inside one (a fragment made while
        // a pager measures), and an overlay added then would stay unmeasured.
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (current < 0) {
                    showPage(0);
                }
            }
        });
    }

    private void showPage(int index) {
        removeCurrentLayout();
        current = index;
        GuidePage page = guidePages.get(index);
        currentLayout = new GuideLayout(activity, page, new Runnable() {
            @Override
            public void run() {
                showNextPage();
            }
        });
        parent.addView(currentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getEnterAnimation() != null) {
            currentLayout.startAnimation(page.getEnterAnimation());
        }
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(index);
        }
    }

    private void showNextPage() {
        if (current < guidePages.size() - 1) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        removeCurrentLayout();
        current = guidePages.size();
    }

    private void removeCurrentLayout() {
        if (currentLayout == null) {
            return;
        }
        final GuideLayout layout = currentLayout;
        currentLayout = null;
        Animation exit = guidePages.get(current).getExitAnimation();
        if (exit == null) {
            parent.removeView(layout);
            return;
        }
        layout.startAnimation(exit);
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(layout);
            }
        }, exit.getDuration());
    }
}
