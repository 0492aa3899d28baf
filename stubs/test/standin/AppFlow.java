// Test helper (plain), for the tests only: what many tests do on the app's own screens, as a user
// does it through standin.Device: start each test afresh; log a seeded user in; enter a room by its number through LoginActivity and wait for the main
// window; wait for a screen or a text; tap past a double-tap guard; let a drawer slide; read the last toast and the
// app's strings.
package standin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.utils.CommonUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class AppFlow {
    public static final long WAIT_MS = 15000;

    private AppFlow() {
    }

    /**
     * A test's start: the server's seeded state, a new phone, and nothing left of what outlives one
     * test in this JVM (the session flag, the IM stand-in's user).
     */
    public static Device start() {
        GameServer.shared().reset();
        Device device = new Device();
        CommonUtil.sessionActive = false;
        EMClient.getInstance().logout(true);
        return device;
    }

    /**
     * Opens LoginActivity, types the phone and password, ticks the agreement (remembered after the
     * first login), taps "log in" and waits for the main window.
     */
    public static MainActivity logIn(Device device, String phone, String password) {
        device.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        device.type("id:et_phoneNum", phone);
        device.type("id:et_password", password);
        if (!((CheckBox) device.findById("cb_input")).isChecked()) {
            device.tap("id:cb_input");
        }
        device.waitMs(2100); // the login button takes one tap in 2 s
        device.tap("id:login");
        assertTrue("expected MainActivity, on " + device.current(),
                device.waitFor(() -> device.current() instanceof MainActivity, WAIT_MS));
        device.settle();
        return (MainActivity) device.current();
    }

    /** Logs in and agrees to the privacy terms where the main window asks (once on a new phone). */
    public static MainActivity logInAgreeing(Device device, String phone, String password) {
        logIn(device, phone, password);
        if (device.findById("btn_agree") != null) {
            device.tap("id:btn_agree");
            device.settle();
        }
        return (MainActivity) device.current();
    }

    /** Waits for the screen, lets it settle and gives it back. */
    public static <T extends Activity> T awaitScreen(Device device, Class<T> screen) {
        assertTrue("expected " + screen.getSimpleName() + ", on " + device.current(),
                device.waitFor(() -> screen.isInstance(device.current()), WAIT_MS));
        device.settle();
        return screen.cast(device.current());
    }

    /** Waits for a view showing this text. */
    public static void seen(Device device, String text) {
        assertTrue("no " + text + " on " + device.current() + ": " + device.texts(),
                device.waitFor(() -> device.findByText(text) != null, WAIT_MS));
    }

    /** Taps a view of a screen that drops taps within 0.5 s of the last, and lets the app settle. */
    public static void tapSlowly(Device device, String target) {
        device.waitMs(600);
        device.tap(target);
        device.settle();
    }

    /** Taps the view around a text that takes the tap (a card, a row), and lets the app settle. */
    public static void tapCard(Device device, String text) {
        View v = device.findByText(text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        v.performClick();
        device.settle(300, WAIT_MS);
    }

    /** From the home screen: "find a room", the room's number and then its password, each confirmed. */
    public static void enterRoom(Device device, String number, String password) {
        device.tap("id:rl_find_room");
        device.settle(300, WAIT_MS);
        device.type("id:et_cr_room_number", number);
        device.tap("id:btn_cr_confirm");
        device.settle(300, WAIT_MS);
        device.type("id:et_cr_room_number", password);
        device.tap("id:btn_cr_confirm");
    }

    /** Lets the drawer's slide run: frames of 20 ms, each drawn (the slide moves as it is drawn). */
    public static void slide(Activity main) {
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50; i++) {
            main.getWindow().getDecorView().draw(new Canvas(frame));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper's posted callbacks until the condition holds (for tests without a Device), 20 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The text of the last toast, or null (the app's toasts carry their own view). */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        return String.valueOf(message.getText());
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
