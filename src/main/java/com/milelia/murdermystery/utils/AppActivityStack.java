package com.milelia.murdermystery.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The app's open activities, newest first: the base activities register in onCreate and
 * unregister in onDestroy. exit() finishes them all.
 */
public class AppActivityStack {
    private static final AppActivityStack instance = new AppActivityStack();

    private final LinkedList<Activity> activities = new LinkedList<>();

    private AppActivityStack() {
    }

    public static AppActivityStack getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        activities.remove(activity);
        activities.addFirst(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** The open activities, newest first. */
    public LinkedList<Activity> getActivities() {
        return activities;
    }

    /** The activity at this place from the newest (0), or null past the end. */
    public Activity getActivity(int index) {
        return index >= 0 && index < activities.size() ? activities.get(index) : null;
    }

    public int getActivityCount() {
        return activities.size();
    }

    /** Finishes every open activity. */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
