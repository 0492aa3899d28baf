/*
 * Registers one broadcast receiver on the given context for screen on, screen off and user
 * present, and forwards each event to the current listener. startListen registers at most once and
 * stopListen unregisters only after a start, so a start must be matched by a stop on the same
 * context before that context goes away.
 */
package com.milelia.murdermystery.module.room.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a screen when the display goes on or off and when the user unlocks the device, from the
 * system's SCREEN_ON, SCREEN_OFF and USER_PRESENT broadcasts, between startListen and stopListen.
 */
public class ScreenStatusController {

    public interface ScreenStatusListener {
        void onScreenOn();

        void onScreenOff();

        void userPresent();
    }

    private final Context context;
    private ScreenStatusListener listener;
    private boolean listening;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before a listener is set, or after it is set to null, are
            // dropped.
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.userPresent();
            }
        }
    };

    public ScreenStatusController(Context context) {
        this.context = context;
    }

    public void setScreenStatusListener(ScreenStatusListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second start is skipped, so there is one registration and a single stopListen undoes
        // it.
        if (listening) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
        listening = true;
    }

    public void stopListen() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards the call.
        if (listening) {
            context.unregisterReceiver(receiver);
            listening = false;
        }
    }
}
