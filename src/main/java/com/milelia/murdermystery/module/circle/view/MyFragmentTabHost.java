/*
 * Uses fragments as TabHost content: each tab gets an empty placeholder view, and a TabInfo list
 * maps tab tags to fragment instances. setup must run before addTab, since it stores the context,
 * FragmentManager and container and installs this class as TabHost's own listener. doTabChanged
 * builds a transaction that hides the last fragment and shows or adds the new one. It runs when
 * the view attaches and on each tab change while attached, and a listener set through
 * setOnTabChangedListener is called after the switch.
 */
package com.milelia.murdermystery.module.circle.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs show fragment instances handed to addTab: changing tabs hides the old
 * fragment and adds or shows the new one in the container, so fragments keep their state.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    /**
     * Tab whose fragment is showing, null until the first switch; doTabChanged compares by
     * identity to skip reselecting it.
     */
    private TabInfo lastTab;
    /**
     * While false, tab changes only reach the listener, and the current tab is shown on the next
     * attach.
     */
    private boolean attached;

    private static final class TabInfo {
        final String tag;
        final Fragment fragment;

        TabInfo(String tag, Fragment fragment) {
            this.tag = tag;
            this.fragment = fragment;
        }
    }

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // The super method is called directly because the override below only stores the outside
        // listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // Keeps the caller's listener without replacing this class as TabHost's listener.
        onTabChangeListener = listener;
    }

    /** Adds a tab showing fragment; clss and args are those of the fragment, which is given made. */
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args, Fragment fragment) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // TabHost needs content for each tab; a zero-size empty view is given because the
                // fragment lives in the separate container.
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        // Recorded before addTab(tabSpec), because adding the first tab makes it current and calls
        // onTabChanged, which must find it.
        tabs.add(new TabInfo(tabSpec.getTag(), fragment));
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        FragmentTransaction ft = doTabChanged(getCurrentTabTag());
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the transaction at once rather than later on the main thread.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Nothing is committed while detached; onAttachedToWindow shows the current tab later.
        if (attached) {
            FragmentTransaction ft = doTabChanged(tabId);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : tabs) {
            // No break, so if two tabs share a tag, the one added last wins.
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // An unknown tag, or the tab already showing, yields no transaction.
        if (newTab == null || lastTab == newTab) {
            return null;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The last fragment is hidden only if it is still added.
        if (lastTab != null && lastTab.fragment.isAdded()) {
            ft.hide(lastTab.fragment);
        }
        if (newTab.fragment.isAdded()) {
            ft.show(newTab.fragment);
        } else {
            // Added once under the tab tag; later switches only show and hide it, which keeps its
            // views and state.
            ft.add(containerId, newTab.fragment, newTab.tag);
        }
        // Updated before the caller commits the returned transaction.
        lastTab = newTab;
        return ft;
    }
}
