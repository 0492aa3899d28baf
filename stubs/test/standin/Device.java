// Stand-in for the phone (plain), used under Robolectric by the Launcher and the tests: it starts
// the app's launcher activity from the manifest, follows each activity the app starts, taps views
// (by id name or text, a link inside a text, or the nearest clickable parent), types into fields,
// goes back, waits, reads the visible texts of the activity, its dialogs and popups (a web view as
// the URL it loaded) and draws the screen into a PNG. Its picture picker (ACTION_GET_CONTENT for
// images) hands back every picture of its gallery, seven solid-colour squares it keeps on its storage.
// As a phone does, it keeps only the top activity resumed (the ones under it stopped, or paused under a
// see-through one), hands an activity's result to the one that started it for a result when it
// finishes, and closes what CLEAR_TOP (or NEW_TASK with CLEAR_TASK) closes.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Device {
    private static final long STEP_MS = 20;
    private static final long FRAME_MS = 100;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> reached = new ArrayList<>();
    /** Where each held activity is in its life: RESUMED, PAUSED or STOPPED. */
    private final java.util.Map<Activity, Integer> stages = new java.util.IdentityHashMap<>();
    /** An activity started for a result: the activity that asked, and its request code. */
    private final java.util.Map<Activity, Activity> callers = new java.util.IdentityHashMap<>();
    private final java.util.Map<Activity, Integer> requests = new java.util.IdentityHashMap<>();
    private static final int STOPPED = 1;
    private static final int PAUSED = 2;
    private static final int RESUMED = 3;
    private Listener listener;
    private int toastsSeen;
    private Bitmap frame;
    private long lastFrame;
    private List<String> chosen;
    private final java.util.Set<android.view.SurfaceView> surfaces =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** This test's phone, whose app ends with the test (End). */
    private static Device present;
    /** The tasks of RxJava's io scheduler not yet run to their end (nor disposed). */
    private static final java.util.Set<io.reactivex.disposables.Disposable> work =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    public Device() {
        // Each test is a new run of the app, which ends with the test (End).
        present = this;
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(Counted::new);
        // The phone has WeChat and QQ (the share and sign-in stand-ins answer for them), and its
        // user allows each permission the app asks for.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                shadowOf(app).grantPermissions(asked);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Camcorder.setUp();
    }

    /** Told of each activity the app opens, after it is set up. */
    public interface Listener {
        void onActivity(Activity activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts the activity that the manifest names as launcher (MAIN / LAUNCHER). */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return open(intent);
    }

    /** Opens a link (ACTION_VIEW) with the activity whose manifest intent filter takes it. */
    public Activity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity of the manifest takes " + link);
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return open(intent);
    }

    /** Ends every activity still open (as closing the app's task would). */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isDestroyed()) {
                if (!c.get().isFinishing()) {
                    c.get().finish();
                }
                try {
                    moveTo(c, STOPPED);
                    c.destroy();
                } catch (RuntimeException e) {
                    System.out.println("closing " + c.get().getClass().getSimpleName() + ": " + e);
                }
            }
        }
        stack.clear();
    }

    /**
     * Ends the app as its process ends: its activities close (their event subscriptions, timers and
     * room connections with them) and the main looper runs until no task of RxJava's io scheduler is
     * left. The app's server calls run there, each from its request to its answer's post to the main
     * thread, so once none is left, no reply of theirs can reach the main looper any more.
     */
    private void end() {
        closeAll();
        long start = System.currentTimeMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            work.removeIf(io.reactivex.disposables.Disposable::isDisposed);
            if (work.isEmpty()) {
                break;
            }
            if (System.currentTimeMillis() - start > AppFlow.WAIT_MS) {
                throw new IllegalStateException("the app's server calls did not end: " + work);
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The end of a test is the end of the app's process (robolectric.properties names this shadow):
     * Robolectric ends each test's application with onTerminate, then resets the main looper and
     * begins the next test with no application, so the app's work must be over by then (end()).
     */
    @org.robolectric.annotation.Implements(Application.class)
    public static class End extends org.robolectric.shadows.ShadowApplication {
        @org.robolectric.annotation.Implementation
        protected void onTerminate() {
            if (present != null) {
                Device ending = present;
                present = null;
                ending.end();
            }
        }
    }

    /** RxJava's io scheduler, each task kept in work from its scheduling until it has run or is disposed. */
    private static final class Counted extends io.reactivex.Scheduler {
        private final io.reactivex.Scheduler real;

        Counted(io.reactivex.Scheduler real) {
            this.real = real;
        }

        @Override
        public Worker createWorker() {
            Worker worker = real.createWorker();
            return new Worker() {
                @Override
                public io.reactivex.disposables.Disposable schedule(Runnable run, long delay,
                        java.util.concurrent.TimeUnit unit) {
                    io.reactivex.disposables.Disposable task = worker.schedule(run, delay, unit);
                    work.add(task);
                    return task;
                }

                @Override
                public void dispose() {
                    worker.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
    }

    /** The phone's pictures, as its picture picker offers them (made on first use). */
    public List<java.io.File> gallery() {
        java.io.File dir = new java.io.File(app.getCacheDir(), "gallery");
        List<java.io.File> pictures = new ArrayList<>();
        String[] colours = {"#4a6f8a", "#8a6f4a", "#6b4c8a", "#3d7a4f", "#9a3b3b", "#2e4057", "#c28a2e"};
        for (int i = 0; i < colours.length; i++) {
            java.io.File file = new java.io.File(dir, "photo-" + (i + 1) + ".png");
            if (!file.isFile()) {
                dir.mkdirs();
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 90,
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = image.createGraphics();
                g.setColor(java.awt.Color.decode(colours[i]));
                g.fillRect(0, 0, 120, 90);
                g.dispose();
                try {
                    javax.imageio.ImageIO.write(image, "png", file);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            pictures.add(file);
        }
        return pictures;
    }

    /** The phone's videos (made on first use): a clip of 6 seconds and one of 14. */
    public List<java.io.File> clips() {
        java.io.File dir = new java.io.File(app.getCacheDir(), "gallery");
        List<java.io.File> clips = new ArrayList<>();
        clips.add(Camcorder.video(new java.io.File(dir, "clip-1.mp4"), "#3d6f8a", 6000));
        clips.add(Camcorder.video(new java.io.File(dir, "clip-2.mp4"), "#8a3d5c", 14000));
        return clips;
    }

    /** The files (names of gallery() and clips()) that the user chooses in the next picker. */
    public void choose(String... names) {
        chosen = java.util.Arrays.asList(names);
    }

    /**
     * The picker: the current activity gets the files the user chose among those of the asked
     * types (by default the gallery's pictures); nothing chosen cancels it.
     */
    private void pickPictures(Intent intent) {
        Activity asking = current();
        String[] types = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        String asked = intent.getType() + " " + (types != null ? String.join(" ", types) : "");
        List<java.io.File> offered = new ArrayList<>();
        if (asked.contains("image/") || asked.startsWith("*/*") && types == null) {
            offered.addAll(gallery());
        }
        if (asked.contains("video/") || asked.startsWith("*/*") && types == null) {
            offered.addAll(clips());
        }
        List<java.io.File> pictures = new ArrayList<>();
        for (java.io.File file : offered) {
            if (chosen != null ? chosen.contains(file.getName()) : file.getName().endsWith(".png")) {
                pictures.add(file);
            }
        }
        chosen = null;
        if (pictures.isEmpty()) {
            shadowOf(asking).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent();
        android.content.ClipData clip = android.content.ClipData.newRawUri("", android.net.Uri.fromFile(pictures.get(0)));
        for (int i = 1; i < pictures.size(); i++) {
            clip.addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(pictures.get(i))));
        }
        data.setClipData(clip);
        data.setData(android.net.Uri.fromFile(pictures.get(0)));
        shadowOf(asking).receiveResult(intent, Activity.RESULT_OK, data);
    }

    /** Starts an activity with the given intent, as the system would. */
    public Activity open(Intent intent) {
        return open(intent, -1);
    }

    /** Opens the activity that the app started last, if any, with the request code it was started for. */
    private boolean openNext() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        Object instrumentation = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        org.robolectric.shadows.ShadowActivity.IntentForResult asked =
                ReflectionHelpers.callInstanceMethod(org.robolectric.shadow.api.Shadow.extract(instrumentation),
                        "getNextStartedActivityForResult");
        open(next, asked != null && asked.intent == next ? asked.requestCode : -1);
        return true;
    }

    private Activity open(Intent intent, int requestCode) {
        if (intent.getComponent() == null && Intent.ACTION_GET_CONTENT.equals(intent.getAction())
                && intent.getType() != null) {
            pickPictures(intent);
            return current();
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity caller = current();
            // CLEAR_TOP: the newest activity of this class and those over it finish (it is made anew,
            // as the intent has no SINGLE_TOP); NEW_TASK with CLEAR_TASK: every one (CLEAR_TASK alone
            // does nothing).
            int flags = intent.getFlags();
            int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            int from = (flags & clearTask) == clearTask ? 0 : -1;
            for (int i = stack.size() - 1; from < 0 && i >= 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
                Activity a = stack.get(i).get();
                if (a.getClass() == type && !a.isFinishing()) {
                    from = i;
                }
            }
            for (int i = Math.max(from, 0); from >= 0 && i < stack.size(); i++) {
                if (!stack.get(i).get().isFinishing()) {
                    stack.get(i).get().finish();
                }
            }
            // The one on top pauses before the new one comes up, and stops once it covers it.
            for (ActivityController<? extends Activity> held : new ArrayList<>(stack)) {
                if (Integer.valueOf(RESUMED).equals(stages.get(held.get()))) {
                    moveTo(held, PAUSED);
                }
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.setup();
            stages.put(controller.get(), RESUMED);
            if (requestCode >= 0 && caller != null) {
                callers.put(controller.get(), caller);
                requests.put(controller.get(), requestCode);
            }
            android.content.res.TypedArray see = controller.get().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
            boolean seeThrough = see.getBoolean(0, false) || see.getBoolean(1, false);
            see.recycle();
            for (ActivityController<? extends Activity> held : new ArrayList<>(stack)) {
                if (held != controller && !(seeThrough && held.get() == caller && !caller.isFinishing())) {
                    moveTo(held, STOPPED);
                }
            }
            tidy();
            reached.add(controller.get());
            if (listener != null) {
                listener.onActivity(controller.get());
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every activity opened so far, oldest first. */
    public List<Activity> reached() {
        return new ArrayList<>(reached);
    }

    /** The top activity that is not finishing, or null when the app has closed. */
    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** True once every activity of the app has finished. */
    public boolean closed() {
        return current() == null;
    }

    /**
     * Lets the app run (main looper, its clock and background threads) until nothing new happened
     * for quietMs or maxMs passed; opens each activity the app starts meanwhile.
     */
    public void settle(long quietMs, long maxMs) {
        long start = System.currentTimeMillis();
        long lastEvent = start;
        while (true) {
            step();
            if (openNext()) {
                lastEvent = System.currentTimeMillis();
                continue;
            }
            long now = System.currentTimeMillis();
            if (now - lastEvent >= quietMs || now - start >= maxMs) {
                break;
            }
        }
        tidy();
    }

    public void settle() {
        settle(1500, AppFlow.WAIT_MS);
    }

    /** Runs until the condition holds (opening started activities meanwhile), at most maxMs. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long maxMs) {
        long start = System.currentTimeMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() - start > maxMs) {
                return false;
            }
            step();
            openNext();
        }
        return true;
    }

    /** Waits ms, as the app sees time (its clock and its background threads). */
    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        frame();
        surfaces();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        tidy();
    }

    /**
     * Draws the current window when it changed, at most every FRAME_MS, as the display would: some
     * animations only run on while drawn (a drawer sliding open).
     */
    private void frame() {
        Activity a = current();
        long now = System.currentTimeMillis();
        if (a == null || now - lastFrame < FRAME_MS || !a.getWindow().getDecorView().isDirty()) {
            return;
        }
        lastFrame = now;
        View root = a.getWindow().getDecorView();
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        layout(root, w, h);
        if (frame == null) {
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    /**
     * As the phone does when activities finish: each pauses, the one that started one of them for a
     * result gets it, the activity now on top resumes, and the finished ones close.
     */
    private void tidy() {
        List<ActivityController<? extends Activity>> closing = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                closing.add(c);
            }
        }
        for (ActivityController<? extends Activity> c : closing) {
            moveTo(c, PAUSED);
        }
        for (ActivityController<? extends Activity> c : closing) {
            Activity caller = callers.remove(c.get());
            Integer code = requests.remove(c.get());
            if (caller != null && !caller.isDestroyed()) {
                shadowOf(caller).internalCallDispatchActivityResult(null, code,
                        shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            }
        }
        Activity top = current();
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == top && !closing.isEmpty()) {
                moveTo(c, RESUMED);
            }
        }
        for (ActivityController<? extends Activity> c : closing) {
            moveTo(c, STOPPED);
            c.destroy();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isDestroyed()) {
                stages.remove(stack.get(i).get());
                stack.remove(i);
            }
        }
    }

    /** Takes a held activity to RESUMED, PAUSED or STOPPED through the steps between. */
    private void moveTo(ActivityController<? extends Activity> c, int stage) {
        Activity a = c.get();
        Integer now = stages.get(a);
        if (now == null || now == stage || a.isDestroyed()) {
            return;
        }
        if (now > stage) {
            if (now == RESUMED) {
                c.pause();
            }
            if (stage == STOPPED) {
                c.stop();
            }
        } else {
            if (now == STOPPED) {
                c.restart();
            }
            if (stage == RESUMED) {
                c.resume();
            }
        }
        stages.put(a, stage);
    }

    /** The dialogs of the current activity showing now, oldest first. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ofCurrent(d.getContext())) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The popup windows of the current activity showing now, oldest first. */
    public List<PopupWindow> popups() {
        List<PopupWindow> shown = new ArrayList<>();
        List<View> windows = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (View w : new ArrayList<>(windows)) {
            if (w.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView")) {
                PopupWindow p = ReflectionHelpers.getField(w, "this$0");
                if (p.isShowing() && ofCurrent(p.getContentView() != null ? p.getContentView().getContext() : null)) {
                    shown.add(p);
                }
            }
        }
        return shown;
    }

    /** False for a window of another activity that this device opened and still holds (one under the top). */
    private boolean ofCurrent(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity) || c == current()) {
            return true;
        }
        for (ActivityController<? extends Activity> held : stack) {
            if (held.get() == c) {
                return false;
            }
        }
        return true;
    }

    /** The view roots to search, topmost first: showing popups, dialogs, then the current activity. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<PopupWindow> popups = popups();
        for (int i = popups.size() - 1; i >= 0; i--) {
            roots.add(popups.get(i).getContentView().getRootView());
        }
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        Activity a = current();
        if (a != null) {
            roots.add(a.getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * The visible view with this id name (R.id.<name>), topmost first, or null; one on the screen
     * before one scrolled or paged off it (a pager's neighbour page holds the same ids).
     * "NAME#N" names the n-th of them (1-based), as a list's rows repeat their ids.
     */
    public View findById(String name) {
        int hash = name.matches(".+#\\d+") ? name.lastIndexOf('#') : -1;
        int n = hash < 0 ? 1 : Integer.parseInt(name.substring(hash + 1));
        int id = app.getResources().getIdentifier(hash < 0 ? name : name.substring(0, hash), "id", app.getPackageName());
        if (id == 0) {
            return null;
        }
        List<View> onScreen = new ArrayList<>();
        List<View> offScreen = new ArrayList<>();
        for (View root : roots()) {
            List<View> views = new ArrayList<>();
            collect(root, View.class, views);
            for (View v : views) {
                if (v.getId() == id && v.isShown()) {
                    (v.getGlobalVisibleRect(new Rect()) ? onScreen : offScreen).add(v);
                }
            }
        }
        onScreen.addAll(offScreen);
        return n <= onScreen.size() ? onScreen.get(n - 1) : null;
    }

    /**
     * The visible text view showing exactly this text (a clickable one first, the topmost window's
     * before those under it), else one with a link on these words, else one containing them, or null;
     * views not shown are skipped.
     */
    public View findByText(String text) {
        View exact = null;
        View link = null;
        View partial = null;
        for (View root : roots()) {
            List<TextView> views = new ArrayList<>();
            collect(root, TextView.class, views);
            for (TextView v : views) {
                if (!v.isShown()) {
                    continue;
                }
                String shown = String.valueOf(v.getText());
                if (shown.equals(text)) {
                    if (v.isClickable()) {
                        return v;
                    }
                    if (exact == null) {
                        exact = v;
                    }
                }
                if (link == null && linkIn(v, text) != null) {
                    link = v;
                }
                if (partial == null && shown.contains(text)) {
                    partial = v;
                }
            }
            if (exact != null) {
                break;
            }
        }
        return exact != null ? exact : link != null ? link : partial;
    }

    /** The link (ClickableSpan) of this text view whose words contain the given words, or null. */
    private static ClickableSpan linkIn(View v, String words) {
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) {
            return null;
        }
        Spanned text = (Spanned) ((TextView) v).getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (linked.contains(words)) {
                return span;
            }
        }
        return null;
    }

    /**
     * Taps a view given as "id:name", "text:words", or a bare id name or text: the link on these
     * words if the text has one, else the view, or its nearest clickable parent when it has no
     * click of its own (a tab's label).
     */
    public void tap(String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("nothing to tap: " + target);
        }
        ClickableSpan link = linkIn(v, target.startsWith("text:") ? target.substring(5) : target);
        if (link != null) {
            link.onClick(v);
            return;
        }
        View clicked = v;
        while (!clicked.isClickable() && !clicked.hasOnClickListeners() && clicked.getParent() instanceof View) {
            if (clicked.getParent() instanceof android.widget.AdapterView) {
                // a row of a list view: the list tells its item listener
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) clicked.getParent();
                int position = list.getPositionForView(clicked);
                list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
                return;
            }
            clicked = (View) clicked.getParent();
        }
        (clicked.isClickable() || clicked.hasOnClickListeners() ? clicked : v).performClick();
    }

    /**
     * A long press on a view given as in tap(): the phone's long-press check calls performLongClick;
     * a web view's page engine takes the touch and hands the long press to the view's long-click
     * listener (under Robolectric the web view's own performLongClick reaches none).
     */
    public void hold(String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("nothing to hold: " + target);
        }
        if (!(v instanceof WebView)) {
            v.performLongClick();
            return;
        }
        Object listeners = ReflectionHelpers.callInstanceMethod(View.class, v, "getListenerInfo");
        View.OnLongClickListener listener = ReflectionHelpers.getField(listeners, "mOnLongClickListener");
        if (listener != null) {
            listener.onLongClick(v);
        }
    }

    /**
     * The phone's web view (robolectric.properties names it): each page it loads ends as on a phone,
     * its clients told it started, its progress up to 100, its title (the URL, the page unread) and
     * that it finished; it draws nothing of the page.
     */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class Page extends org.robolectric.shadows.ShadowWebView {
        public Page() {
            performSuccessfulPageLoadClientCallbacks();
        }
    }

    /**
     * A finger drawn across a view given as in tap(), on the screen where the view shows (its window
     * hands the touch on): "left" from its right quarter to its left quarter (a carousel's next
     * page), "right" back, "down" from its middle a quarter of the screen down (a list pulled to
     * refresh), "up" as far up; in ten moves 16 ms apart, then lifted.
     */
    public void swipe(String target, String direction) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("nothing to swipe: " + target);
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        boolean across = direction.equals("left") || direction.equals("right");
        boolean back = direction.equals("right") || direction.equals("down");
        float quarter = app.getResources().getDisplayMetrics().heightPixels / 4f;
        float from = across ? v.getWidth() * (back ? 0.25f : 0.75f) : v.getHeight() / 2f;
        float to = across ? v.getWidth() - from : from + (back ? quarter : -quarter);
        View window = v.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            float now = from + (to - from) * Math.min(i, 10) / 10;
            float x = at[0] + (across ? now : v.getWidth() / 2f);
            float y = at[1] + (across ? v.getHeight() / 2f : now);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
            if (i < 10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
        }
    }

    /** Types into a field given as in tap(). */
    public void type(String target, String text) {
        View v = find(target);
        if (!(v instanceof EditText)) {
            throw new IllegalStateException("no field to type into: " + target);
        }
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    public View find(String target) {
        if (target.startsWith("id:")) {
            return findById(target.substring(3));
        }
        if (target.startsWith("text:")) {
            return findByText(target.substring(5));
        }
        View v = findById(target);
        return v != null ? v : findByText(target);
    }

    /**
     * The back key (pressed and released): the top popup gets it if one shows, else the top dialog,
     * else the current activity.
     */
    public void back() {
        android.view.KeyEvent down = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        android.view.KeyEvent up = new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK);
        List<PopupWindow> popups = popups();
        if (!popups.isEmpty()) {
            View top = popups.get(popups.size() - 1).getContentView().getRootView();
            top.dispatchKeyEvent(down);
            top.dispatchKeyEvent(up);
            return;
        }
        List<Dialog> dialogs = dialogs();
        if (!dialogs.isEmpty()) {
            Dialog top = dialogs.get(dialogs.size() - 1);
            top.dispatchKeyEvent(down);
            top.dispatchKeyEvent(up);
            return;
        }
        Activity a = current();
        if (a != null) {
            a.dispatchKeyEvent(down);
            a.dispatchKeyEvent(up);
        }
    }

    /**
     * The texts visible now, top to bottom: the current activity, then each dialog and popup; a web
     * view as the URL that it loaded.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<WebView> pages = new ArrayList<>();
            collect(roots.get(i), WebView.class, pages);
            for (WebView page : pages) {
                String url = shadowOf(page).getLastLoadedUrl();
                texts.add("[web page: " + (url != null ? url : "loaded from data") + "]");
            }
            List<TextView> views = new ArrayList<>();
            collect(roots.get(i), TextView.class, views);
            for (TextView v : views) {
                String shown = String.valueOf(v.getText());
                if (v instanceof EditText && shown.isEmpty() && v.getHint() != null) {
                    texts.add("[" + v.getHint() + "]");
                } else if (v.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
                    texts.add(shown.replaceAll(".", "•"));
                } else if (v instanceof android.widget.CompoundButton) {
                    texts.add((((android.widget.CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + shown);
                } else if (!shown.trim().isEmpty()) {
                    texts.add(shown);
                }
            }
        }
        return texts;
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            android.widget.Toast toast = shown.get(i);
            String text = ShadowToast.getTextOfLatestToast();
            if (toast.getView() != null) {
                List<TextView> views = new ArrayList<>();
                collect(toast.getView(), TextView.class, views);
                StringBuilder b = new StringBuilder();
                for (TextView v : views) {
                    b.append(b.length() > 0 ? " " : "").append(v.getText());
                }
                text = b.toString();
            } else if (i != shown.size() - 1) {
                text = "";
            }
            texts.add(text);
        }
        toastsSeen = shown.size();
        return texts;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    /** Draws the current activity, with any showing dialog and popup over it, into a PNG file. */
    public void screenshot(File file) throws IOException {
        Activity a = current();
        if (a == null) {
            return;
        }
        View root = a.getWindow().getDecorView();
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        layout(root, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            layout(dv, w, h);
            canvas.drawColor(0x99000000);
            int save = canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restoreToCount(save);
        }
        for (PopupWindow p : popups()) {
            View pv = p.getContentView().getRootView();
            layout(pv, w, h);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pv.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(lp.gravity, pv.getWidth(), pv.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            int save = canvas.save();
            canvas.translate(at.left, at.top);
            pv.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Gives each SurfaceView that shows on the current activity its surface, and takes it
     * from one that no longer shows, telling its holder's callbacks, as the phone's window does.
     */
    private void surfaces() {
        Activity a = current();
        List<android.view.SurfaceView> shown = new ArrayList<>();
        if (a != null) {
            collect(a.getWindow().getDecorView(), android.view.SurfaceView.class, shown);
        }
        for (android.view.SurfaceView v : new ArrayList<>(surfaces)) {
            if (!shown.contains(v) || !v.isShown()) {
                surfaces.remove(v);
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                    c.surfaceDestroyed(holder);
                }
            }
        }
        for (android.view.SurfaceView v : shown) {
            if (v.isShown() && v.isAttachedToWindow() && surfaces.add(v)) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                    c.surfaceCreated(holder);
                }
                holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
    }

    private static void layout(View v, int w, int h) {
        if (v.getWidth() > 0 && v.getHeight() > 0 && !v.isLayoutRequested()) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int ws = spec(lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT, w);
        int hs = spec(lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT, h);
        v.measure(ws, hs);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private static int spec(int size, int screen) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(size > 0 ? size : screen, View.MeasureSpec.EXACTLY);
    }
}
