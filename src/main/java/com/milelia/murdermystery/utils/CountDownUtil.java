/*
 * Runs a seconds countdown: init or an alias sets the length and format, setListener sets who
 * hears, and start builds a fresh CountDownTimer of seconds × 1000 ms ticking each second. Each
 * tick rounds the time left up to whole seconds and formats it; cancel stops and drops the timer.
 */
package com.milelia.murdermystery.utils;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * A seconds countdown over {@link CountDownTimer}: each tick hands the listener the seconds left, either as a
 * plain number or as mm:ss. CountdownTimerHelper, SecondsCountdown and util.CountDownUtil are this class under
 * the names their callers use.
 */
public class CountDownUtil {

    public interface CountDownListener {
        void onTick(String time);

        void onFinish();
    }

    /**
     * Read only when start builds the timer, so setTime during a run affects the next start.
     */
    private int seconds;
    private boolean minuteFormat;
    private CountDownListener listener;
    private CountDownTimer timer;

    public void init(int seconds, boolean minuteFormat) {
        this.seconds = seconds;
        this.minuteFormat = minuteFormat;
    }

    public void setup(int seconds, boolean minuteFormat) {
        init(seconds, minuteFormat);
    }

    public void setCountDown(int seconds, boolean minuteFormat) {
        init(seconds, minuteFormat);
    }

    public void createTimer(int seconds) {
        init(seconds, false);
    }

    public void createTimer(int seconds, boolean minuteFormat) {
        init(seconds, minuteFormat);
    }

    public void setTime(int seconds) {
        this.seconds = seconds;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Stops a running timer first so two never tick into one listener.
        cancel();
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Rounds up, so 59,990 ms left shows 60 and 4,300 ms shows 5.
                    listener.onTick(format((int) ((millisUntilFinished + 999) / 1000)));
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

    private String format(int left) {
        if (!minuteFormat) {
            return String.valueOf(left);
        }
        // E.g. 125 gives 02:05; minutes are not capped, so 3,600 gives 60:00.
        return String.format(Locale.US, "%02d:%02d", left / 60, left % 60);
    }
}
