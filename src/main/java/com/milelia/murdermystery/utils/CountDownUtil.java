package com.milelia.murdermystery.utils;

import android.os.CountDownTimer;

/**
 * A seconds countdown over android's CountDownTimer. Each second the listener gets the seconds left,
 * as "mm:ss" when the timer was set up with format true, else as a plain number ("59").
 * The setters under several names are the forms the callers use.
 */
public class CountDownUtil {

    public interface CountDownListener {
        void onTick(String time);

        void onFinish();
    }

    private int seconds;
    private boolean format;
    private CountDownListener listener;
    private CountDownTimer timer;

    public void init(int seconds, boolean format) {
        this.seconds = seconds;
        this.format = format;
    }

    public void setup(int seconds, boolean format) {
        init(seconds, format);
    }

    public void setCountDown(int seconds, boolean format) {
        init(seconds, format);
    }

    public void createTimer(int seconds, boolean format) {
        init(seconds, format);
    }

    public void createTimer(int seconds) {
        init(seconds, false);
    }

    public void setTime(int seconds) {
        init(seconds, false);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setCountDownListener(CountDownListener listener) {
        setListener(listener);
    }

    public void start() {
        cancel();
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(text((int) ((millisUntilFinished + 999) / 1000)));
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private String text(int left) {
        if (!format) {
            return String.valueOf(left);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", left / 60, left % 60);
    }
}
