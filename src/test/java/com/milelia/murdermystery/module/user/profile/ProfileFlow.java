package com.milelia.murdermystery.module.user.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;

/** What the profile and wallet tests share: log in, open a drawer entry, wait, read toasts. */
class ProfileFlow {
    static final long WAIT_MS = 15000;

    final Device device = AppFlow.start();
    final GameServer server = GameServer.shared();

    MainActivity logIn(String phone, String password) {
        AppFlow.logIn(device, phone, password);
        device.settle();
        if (device.find("id:btn_agree") != null) {
            device.tap("id:btn_agree"); // the privacy terms, asked once on a new phone
            device.settle();
        }
        return (MainActivity) device.current();
    }

    /** Taps an entry of the "Mine" drawer (as the user does once it slid open) and waits for its screen. */
    <T extends Activity> T drawer(MainActivity main, int entry, Class<T> screen) {
        device.waitMs(600); // the drawer drops taps within 0.5 s of the last
        main.findViewById(entry).performClick();
        return awaitScreen(screen);
    }

    <T extends Activity> T awaitScreen(Class<T> screen) {
        return AppFlow.awaitScreen(device, screen);
    }

    /** Taps a view of a screen that drops taps within 0.5 s of the last (CommonUtil.isDoubleClick). */
    void tapSlowly(String target) {
        device.waitMs(600);
        device.tap(target);
        device.settle(500, WAIT_MS);
    }

    void awaitCalls(String method, String path, int count) {
        assertTrue(method + " " + path + " x" + count, device.waitFor(() -> server.calls(method, path).size() >= count, WAIT_MS));
        device.settle();
    }

    JsonObject user(String id) {
        return server.state().user(id);
    }

    static int balance(JsonObject user, String key) {
        return user.has(key) ? user.get(key).getAsInt() : 0;
    }

    /** The popup window showing now (the gift panel), or null. */
    static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The first view under root whose text is exactly this, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
