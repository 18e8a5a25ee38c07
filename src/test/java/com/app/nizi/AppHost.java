package com.app.nizi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;

/**
 * The host's part of running the app under Robolectric, for the start command and the tests: the API
 * stand-in started before the app, the launcher activity, the activities the app starts shown over it
 * (the one below paused, and stopped when the new one is opaque), finished ones closed with their result
 * handed back, and the clock and the network run until a condition holds.
 */
public class AppHost {
    protected static ApiServer server;

    /** The app reads the server setting when its classes load, so the stand-in starts first. */
    @BeforeClass
    public static void startServer() {
        server = ApiServer.shared();
    }

    /** Each test is one run of the app: what it still has in flight is dropped with it. */
    @org.junit.After
    public void endOfRun() {
        // The filter accepts every request, so the whole queue is cancelled.
        app.ui.RequestManager.getInstance(app()).getRequestQueue().cancelAll(request -> true);
    }

    /**
     * stack and requests are parallel: index i of requests is the intent that started stack entry
     * i.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /**
     * Activities stopped when an opaque one was shown over them; only these are restarted on
     * return.
     */
    private final List<Activity> stopped = new ArrayList<>();
    /** Intents for other apps (the browser, the store, share, system settings). */
    public final List<Intent> outside = new ArrayList<>();

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the MAIN/LAUNCHER activity as the launcher would, on a device with an ANDROID_ID. */
    public MainActivity launch() {
        // A fixed ANDROID_ID gives the app a stable device id on every run.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        installedFromPlayStore("utm_source=shop_ad&utm_medium=banner&utm_campaign=winter");
        // Each launch is a new process of the app.
        ByappsApplication.firstStart = true;
        MainActivity.pendingAction = "";
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity main = (MainActivity) start(intent);
        // Shows any activity the launcher activity starts at once.
        settle();
        return main;
    }

    /** The device's Play Store, as far as the install referrer client asks it (stubs/play). */
    private void installedFromPlayStore(String referrer) {
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = service.getPackageName();
        store.setLongVersionCode(83_737_000L);
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.installPackage(store);
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new android.content.IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Times are in seconds, 600 s and 60 s before now.
        long now = System.currentTimeMillis() / 1000;
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service),
                service, new play.PlayStoreReferrer(referrer, now - 600, now - 60));
    }

    /** Starts the app's activity for an intent from outside the app (a shortcut, a notification). */
    public Activity startFrom(Intent intent) {
        Activity activity = start(intent);
        settle();
        return activity;
    }

    /** The app started by a user who agreed to push messages, its main page up. */
    public MainActivity started() {
        app.ui.PreferenceStore.putBoolean(app(), "message", true);
        MainActivity main = launch();
        runUntil(() -> top() == main && main.pageHolder != null);
        return main;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the looper and the network for the given time of the app's clock. */
    public void run(Duration time) {
        // Example: 1 s runs 20 steps of 50 ms. Anything under 100 ms still runs one step.
        long steps = Math.max(1, time.toMillis() / 50);
        for (long i = 0; i < steps; i++) step(Duration.ofMillis(50));
    }

    /** Runs until the condition holds (at most 60 s of the app's clock). */
    public void runUntil(BooleanSupplier condition) {
        // 1200 steps of 50 ms make the 60 s limit. The condition is checked once more, so meeting
        // it on the last step does not fail.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) step(Duration.ofMillis(50));
        if (!condition.getAsBoolean()) throw new AssertionError("the app did not get there in time");
    }

    private void step(Duration time) {
        try {
            // The short real sleep lets work on other threads, such as network replies, progress
            // between looper steps.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Shows what the app started and closes what it finished. */
    public void settle() {
        boolean changed = true;
        // Starting or closing an activity can start or finish others, so this repeats until a pass
        // changes nothing.
        while (changed) {
            changed = false;
            // Robolectric hands the started intents back newest first.
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) started.add(0, next);
            for (Intent intent : started) {
                if (start(intent) != null) changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed()) {
                    close(i);
                    changed = true;
                    // Only one activity closes per pass, because removal shifts the indices; the
                    // next pass rescans.
                    break;
                }
            }
        }
    }

    private Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        // Intents with no component, or for another package, are recorded in outside and not
        // shown.
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            outside.add(intent);
            return null;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<? extends Activity> running : stack) {
            // MainActivity is singleTask: a new intent goes to the running one, and what is above it closes.
            if (running.get().getClass() == type && type == MainActivity.class) {
                // Finishes everything above the running MainActivity. The nested settle closes
                // those activities before the new intent is delivered.
                for (int i = stack.size() - 1; stack.get(i) != running; i--) stack.get(i).get().finish();
                settle();
                running.newIntent(intent);
                return running.get();
            }
        }
        ActivityController<? extends Activity> below2 = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The activity below is paused before the new one is created, as the platform orders it.
        if (below2 != null) below2.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requests.add(intent);
        controller.create().start().postCreate(null).resume().visible();
        // The one below is stopped only when the new activity stays up and is opaque. It is
        // remembered so it can be restarted later.
        if (below2 != null && !controller.get().isFinishing() && !isTranslucent(controller.get())) {
            below2.stop();
            stopped.add(below2.get());
        }
        return controller.get();
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.get(index);
        Activity activity = controller.get();
        // A result is handed back only when the top activity closes.
        boolean wasTop = index == stack.size() - 1;
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        stack.remove(index);
        Intent request = requests.remove(index);
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            try {
                // The result is delivered against the intent that started the closed activity.
                shadowOf(below.get()).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            } catch (RuntimeException notForResult) {
                // The activity was not started for a result.
            }
            // A finishing activity below is not resumed; the next settle pass closes it.
            if (!below.get().isFinishing()) {
                // Restarted only if it had been stopped; one that was only paused just resumes.
                if (stopped.remove(below.get())) below.restart().start();
                below.resume();
            }
        }
    }

    private static boolean isTranslucent(Activity activity) {
        // Reads windowIsTranslucent from the activity's theme, defaulting to opaque.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    /** The dialog shown last, and its button clicked. */
    public static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The message of the app dialog shown last, or "" when none shows. */
    public static String shownMessage() {
        android.app.Dialog shown = dialog();
        // Other dialog types, or one already dismissed, give "".
        if (!(shown instanceof app.ui.CustomDialog) || !shown.isShowing()) return "";
        return ((android.widget.TextView) shown.findViewById(app.ui.ViewIds.dialogMessage)).getText().toString();
    }

    public static void click(android.app.Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
    }

    /** Draws the shown screen into a PNG file. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        // At least 1x1, since a bitmap cannot have a zero size before the decor is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
