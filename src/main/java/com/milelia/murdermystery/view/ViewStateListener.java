package com.milelia.murdermystery.view;

/**
 * Callbacks letting a view switch between loading, error and empty display.
 */
public interface ViewStateListener {
    void setLoading(boolean loading);
    void showError();
    void showEmpty();
}
