package com.milelia.murdermystery.module.user.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import org.robolectric.RuntimeEnvironment;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;

/** What the account tests share: the stand-in server, the phone's stand-in, and the app's screens. */
class AccountFlow {
    static final long WAIT_MS = 15000;
    /** LoginActivity ignores a second tap on "log in" within 2 s (CommonUtil.isRapidClick). */
    private static final long LOGIN_TAP_GAP_MS = 2100;
    private static long lastRapidTap;

    final Device device = AppFlow.start();
    final GameServer server = GameServer.shared();

    /** A test's start on the login screen. */
    static AccountFlow onLogin() {
        AccountFlow flow = new AccountFlow();
        flow.openLogin();
        return flow;
    }

    Activity openLogin() {
        return device.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    void awaitScreen(Class<? extends Activity> screen) {
        assertTrue("expected " + screen.getSimpleName() + ", on " + device.current(),
                device.waitFor(() -> screen.isInstance(device.current()), WAIT_MS));
    }

    /** On the login screen: the phone and password typed, the agreement ticked, "log in" tapped. */
    void logIn(String phone, String password) {
        device.type("id:et_phoneNum", phone);
        device.type("id:et_password", password);
        device.tap("id:cb_input");
        tapLogin();
    }

    /** Taps "log in", as a user who waits the 2 s the screen asks between two taps. */
    void tapLogin() {
        tapRapid("id:login");
    }

    /**
     * Taps a view guarded by CommonUtil.isRapidClick (log in: 2 s, WeChat: 1 s; one clock for both,
     * across screens), after waiting out the last such tap.
     */
    void tapRapid(String target) {
        long wait = lastRapidTap + LOGIN_TAP_GAP_MS - System.currentTimeMillis();
        if (wait > 0) {
            device.waitMs(wait);
        }
        device.tap(target);
        lastRapidTap = System.currentTimeMillis();
        device.settle(500, WAIT_MS);
    }

    /** Taps a view of a screen that drops taps within 0.5 s of the last (CommonUtil.isFastClick). */
    void tapSlowly(String target) {
        device.waitMs(600);
        device.tap(target);
        device.settle(500, WAIT_MS);
    }
}
