/*
 * Runs a repeating heartbeat through one shared instance that owns a single java.util.Timer. The
 * timer waits 1 s, then calls the registered listener's sendHeartData every 15 s on the timer's
 * background thread, not the UI thread. startHeartData cancels any running timer first, so calling
 * it again restarts the schedule instead of adding a second one. closeTimer stops the timer and
 * also drops the listener.
 */
package com.milelia.murdermystery.module.room.util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class HeartTimerUtils {
    private static final HeartTimerUtils ourInstance = new HeartTimerUtils();
    private Timer timer;
    private TimerTask timerTask;
    private HeartTimerListener listener;

    public static HeartTimerUtils getInstance() {
        return ourInstance;
    }

    private HeartTimerUtils() {
    }

    public void startHeartData() {
        Log.d("WebSocketLib","wait sendHeartData");
        stopTimer();
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Reads the listener once, so a closeTimer on another thread cannot null it
                    // between the check and the call.
                    HeartTimerListener current = listener;
                    if (current != null) {
                        current.sendHeartData();
                    }
                }
            };
            timer.schedule(timerTask, 1000, 15000);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void setListener(HeartTimerListener listener) {
        this.listener = listener;
    }

    public void closeTimer() {
        stopTimer();
        listener = null;
    }

    public interface HeartTimerListener {
        void sendHeartData();
    }
}
