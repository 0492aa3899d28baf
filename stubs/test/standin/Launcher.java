// Stand-in for starting the app on a phone (plain): run under Robolectric with
//   mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false [-Dsteps=FILE]
// It starts the stand-in game server, points the app's hosts at it, starts the app from its
// manifest (the manifest's application, then its launcher activity), follows each activity the
// app starts, carries out the steps file if one is given, prints each screen reached (activity and
// visible texts) and saves a PNG of it under target/screens/.
//
// Steps file, one step a line (# starts a comment):
//   tap id:NAME | tap text:WORDS | tap NAME-OR-WORDS   taps a view (id:NAME#N: the n-th shown with that id)
//   type id:NAME TEXT                                  types TEXT into a field
//   hold id:NAME                                       a long press on a view (its long-click listener)
//   swipe id:NAME left|right|down|up                   a finger drawn across a view (left: a carousel's next page)
//   touch id:NAME SHARE                                a finger's touch at SHARE (0..1) of the view's width
//   link URL                                           opens a link as the system would
//   grant PERMISSION                                   the user allows a permission (android.permission.X)
//   pick FILE...                                       the files the user chooses in the next picker (Device.choose)
//   back                                               the back key
//   wait MS                                            lets the app run for MS milliseconds
//   screenshot [NAME]                                  prints the screen and saves NAME.png
// -Ddata=FILE seeds the stand-in server from FILE instead of src/test/resources/standin/data.json.
// Not a test: its name is outside surefire's default includes, so `mvn test` leaves it out.
package standin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    private final File screens = new File("target/screens");
    private final Device device = new Device();
    private int shots;
    private String lastPrinted;

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.shared();
        System.out.println("Stand-in game server: " + server.baseUrl());
        screens.mkdirs();

        device.setListener(this::reachedActivity);
        device.launch();
        device.settle();
        show(null);

        String steps = System.getProperty("steps");
        if (steps != null && !steps.isEmpty()) {
            for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
                String step = line.trim();
                if (step.isEmpty() || step.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + step);
                perform(step);
                if (device.closed()) {
                    break;
                }
            }
        }
        if (device.closed()) {
            System.out.println("The app has closed.");
        }
        System.out.println("Requests the server answered:");
        for (GameServer.Call call : server.calls()) {
            System.out.println("  " + call.method + " " + call.path);
        }
    }

    private void perform(String step) throws IOException {
        String[] parts = step.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                device.tap(arg);
                device.settle();
                show(null);
                break;
            case "hold":
                device.hold(arg);
                device.settle();
                show(null);
                break;
            case "swipe": {
                String[] t = arg.split("\\s+", 2);
                device.swipe(t[0], t.length > 1 ? t[1] : "left");
                device.settle();
                show(null);
                break;
            }
            case "touch": {
                String[] t = arg.split("\\s+", 2);
                android.view.View v = device.find(t[0]);
                float x = v.getWidth() * Float.parseFloat(t[1]);
                long now = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
                device.settle();
                show(null);
                break;
            }
            case "type": {
                String[] t = arg.split("\\s+", 2);
                device.type(t[0], t.length > 1 ? t[1] : "");
                device.settle(300, 3000);
                break;
            }
            case "link":
                device.openLink(arg);
                device.settle();
                show(null);
                break;
            case "grant":
                // The user allows a permission in the phone's settings.
                org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(arg);
                break;
            case "pick":
                device.choose(arg.split("\\s+"));
                break;
            case "back":
                device.back();
                device.settle();
                show(null);
                break;
            case "wait":
                device.waitMs(Long.parseLong(arg));
                device.settle(300, AppFlow.WAIT_MS);
                show(null);
                break;
            case "screenshot":
                lastPrinted = null;
                show(arg.isEmpty() ? null : arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private void reachedActivity(Activity activity) {
        lastPrinted = null;
        try {
            show(null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen (unless it is the one printed last) and saves its PNG. */
    private void show(String name) throws IOException {
        for (String toast : device.newToasts()) {
            System.out.println("   toast: " + toast);
        }
        Activity a = device.current();
        if (a == null) {
            return;
        }
        List<String> texts = device.texts();
        List<String> dialogs = new ArrayList<>();
        for (android.app.Dialog d : device.dialogs()) {
            dialogs.add(d.getClass().getName());
        }
        for (android.widget.PopupWindow p : device.popups()) {
            dialogs.add(p.getClass().getName());
        }
        String screen = a.getClass().getName() + (dialogs.isEmpty() ? "" : " + " + String.join(", ", dialogs))
                + "\n" + texts;
        if (screen.equals(lastPrinted)) {
            return;
        }
        lastPrinted = screen;
        shots++;
        String file = String.format("%02d-%s.png", shots, name != null ? name : a.getClass().getSimpleName());
        device.screenshot(new File(screens, file));
        System.out.println("== Screen " + shots + ": " + a.getClass().getName()
                + (dialogs.isEmpty() ? "" : " with " + String.join(", ", dialogs)));
        for (String text : texts) {
            System.out.println("   " + text.replace("\n", " / "));
        }
        System.out.println("   (target/screens/" + file + ")");
    }
}
