/*
 * Sets up the app process on startup: it creates the shared AppUtil managers, applies a saved
 * language, and installs a crash handler that posts the stack trace to the server and then kills
 * the process. It also registers lifecycle callbacks that count started activities to work out the
 * foreground state. While an activity is resumed and rotation is enabled, those callbacks keep a
 * settings observer registered. The static appContext and the fields currentActivity, state and
 * activityCount are shared between the callbacks, the rotation observer and callers of the
 * getters.
 */
package com.app.nizi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.webkit.ValueCallback;

import app.ui.AppUtil;
import app.ui.FunPushManager;
import app.ui.PreferenceStore;
import app.ui.RetargetPush;
import app.ui.ServerConfig;
import com.android.volley.VolleyError;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ByappsApplication extends Application {
    private String logTag = "*>ByappsApplication";
    /**
     * Holds the handler that was installed before onCreate replaced it with CrashReporter.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * The most recently resumed activity, which rotationObserver reads; it is not cleared when
     * that activity pauses.
     */
    private Activity currentActivity;

    // Track foreground / background state of the app.
    public enum ForegroundState { BACKGROUND, RETURNED_TO_FOREGROUND, FOREGROUND };

    static private Context appContext;
    /**
     * Stays FOREGROUND until the first onActivityStarted call replaces it.
     */
    private ForegroundState state = ForegroundState.FOREGROUND;

    /**
     * Activities started minus activities stopped, so it counts the activities that are visible
     * now.
     */
    private int activityCount = 0;

    static public String country = "";
    static public Boolean firstStart = true;
    static public boolean debugMode = false;
    static public ArrayList pendingItems = new ArrayList();
    public int rotation = 0;
    public String pendingValue = "";
    static public ArrayList cachedItems = new ArrayList();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * True only when exactly one activity is started: for a count of 1, 1 - 1 == 0.
     */
    public boolean isSingleActivity() {
        return (activityCount - 1) == 0;
    }

    public class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

            activityCount++;

            // Going from 0 to 1 means the app came back from having no visible activity; any later
            // start, such as 1 to 2, is plain FOREGROUND.
            if (activityCount == 1)
                state = ByappsApplication.ForegroundState.RETURNED_TO_FOREGROUND;
            else if (activityCount > 1)
                state = ByappsApplication.ForegroundState.FOREGROUND;
            else
                return;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;

            // The observer is registered on each resume and unregistered on pause, so it listens
            // only while an activity is in front.
            if (ServerConfig.rotationEnabled) {
                AppUtil.setScreenOrientation(activity);

                getContentResolver().registerContentObserver(Settings.System.getUriFor
                        (Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (ServerConfig.rotationEnabled)
                getContentResolver().unregisterContentObserver(rotationObserver);
        }

        @Override
        public void onActivityStopped(Activity activity) {

            activityCount--;

            // Reaching 0 means the last visible activity stopped, for example 1 to 0 when the user
            // leaves the app.
            if (activityCount == 0)
                state = ByappsApplication.ForegroundState.BACKGROUND;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (ServerConfig.rotationEnabled)
                getContentResolver().unregisterContentObserver(rotationObserver);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(logTag, "onCreate");

        // This is set before the managers are built; getAppContext returns null until onCreate has
        // run.
        appContext = getApplicationContext();
        AppUtil.pushManager = new FunPushManager(appContext);
        AppUtil.retargetPush = new RetargetPush(appContext);
        AppUtil.userInfo = new LoginManager(appContext);

        try {
            // Any failure while reading the locale falls back to "KR".
            country = getResources().getConfiguration().locale.getCountry();
        }
        catch (Exception e) {
            country = "KR";
        }

        String language = PreferenceStore.getString(this, "set_lang", "");
        if (!language.equals("")) {
            // The stored value must be "language_COUNTRY", for example "en_US", which becomes
            // Locale("en", "US"); a value without "_" makes temp[1] throw.
            String[] temp = language.split("_");
            Locale locale = new Locale(temp[0], temp[1]);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.setLocale(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // The previous handler must be read before it is replaced, or it would be lost.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        FirebaseApp.initializeApp(this);

        // Notification channels exist only from Android O (API 26), so older versions skip this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            AppUtil.pushManager.createChannels(this, true, true, true);

        // Counting starts with the first activity started after this call, and activityCount
        // begins at 0.
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    // orientation changed
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // This depends on currentActivity having been set in onActivityResumed, which is the
            // only place the observer is registered.
            rotation = currentActivity.getWindowManager().getDefaultDisplay().getRotation();
            AppUtil.setScreenOrientation(currentActivity);
        }
    };

    public class CrashReporter implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            Context context = getApplicationContext();
            String version = AppUtil.getAppVersion(context);
            // The report holds the version, "(6.2)", the thread name and the exception, then one "
            // at" line per stack frame.
            String message = version + "(6.2) - " +
                    thread.getName() + " - " + e.toString() + "\n";

            for (StackTraceElement element : e.getStackTrace()) {
                message += "    at " + element + "\n";
            }

            Log.d(logTag, message);

            Map<String, String> params = new HashMap<String, String>();
            params.put("app_id", "YOUR_APP_ID");
            params.put("app_uid", PreferenceStore.getString(context, "app_uid", ""));
            params.put("app_os", "android");
            params.put("crash", message);

            // Both callbacks kill the process and exit with status 10, so the process ends only
            // after the upload succeeds or fails.
            AppUtil.requestPostWithError(logTag, getAppContext(), ServerConfig.SERVER_URL + "/API6.1/app_debug.php", params, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String response) {
                    Log.d(logTag, response);

                    Process.killProcess(Process.myPid());
                    System.exit(10);
                }
            }, new ValueCallback<VolleyError>() {
                @Override
                public void onReceiveValue(VolleyError error) {
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                }
            });
        }
    }

    public ForegroundState getRunningState() {
        return state;
    }
}
