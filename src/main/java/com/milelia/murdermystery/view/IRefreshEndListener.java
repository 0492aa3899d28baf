package com.milelia.murdermystery.view;

/**
 * Callbacks from a content fragment to the host that owns its pull-to-refresh layout: the refresh or
 * the load-more ended, or load-more is turned on or off.
 */
public interface IRefreshEndListener {
    void setLoadMoreEnabled(boolean enabled);
    void onRefreshEnd();
    void onLoadMoreEnd();
}
