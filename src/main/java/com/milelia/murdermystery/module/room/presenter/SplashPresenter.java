/*
 * After a one-second delay, asks the view whether its check passes and calls either the passed or
 * the failed callback. start must run on a thread with a Looper, because the Handler is built on
 * that thread's looper.
 */
package com.milelia.murdermystery.module.room.presenter;

import android.os.Handler;

import com.milelia.murdermystery.view.SplashView;

public class SplashPresenter {


    private static final String TAG = SplashPresenter.class.getSimpleName();

    SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    public void start() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.checkState()) {
                    view.onCheckPassed();
                } else {
                    view.onCheckFailed();
                }
            }
        }, 1000);
    }
}
