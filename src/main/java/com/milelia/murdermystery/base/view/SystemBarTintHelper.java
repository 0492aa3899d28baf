package com.milelia.murdermystery.base.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the system bars on API 19-20, where a translucent bar can't take a colour: a coloured view
 * of the bar's height is laid into the window's decor behind the status bar (and behind the
 * navigation bar when that one is translucent too).
 */
public class SystemBarTintHelper {
    private final Activity activity;
    private final View statusBarView;
    private final View navigationBarView;

    public SystemBarTintHelper(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        statusBarView = addBar(decor, barHeight("status_bar_height"), Gravity.TOP);
        boolean translucentNav = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        navigationBarView = translucentNav ? addBar(decor, barHeight("navigation_bar_height"), Gravity.BOTTOM) : null;
    }

    private View addBar(ViewGroup decor, int height, int gravity) {
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        decor.addView(view);
        return view;
    }

    private int barHeight(String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int colorRes) {
        statusBarView.setBackgroundResource(colorRes);
    }

    public void setNavigationBarTintResource(int colorRes) {
        if (navigationBarView != null) {
            navigationBarView.setBackgroundResource(colorRes);
            navigationBarView.setVisibility(View.VISIBLE);
        }
    }
}
