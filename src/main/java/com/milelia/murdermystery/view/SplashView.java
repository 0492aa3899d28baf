package com.milelia.murdermystery.view;

/**
 * A start-up screen that SplashPresenter asks, a second after start(), whether it may go on.
 */
public interface SplashView {

    boolean checkState();

    void onCheckPassed();

    void onCheckFailed();
}
