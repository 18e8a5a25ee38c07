/*
 * Gathers static helpers that the app's screens share. They cover version comparison, form and
 * image requests over RequestManager's queue, cookie and locale preferences, date and quiet-hour
 * arithmetic, colour checks, AES text encryption and steering of the main web view. pushManager,
 * retargetPush and userInfo are shared static state. setDeeplink, sendNotificationSimple and the
 * web bridge use them without null checks, so they have to be assigned before those run. Cookie
 * requests read the "cookie" default preference when building headers and overwrite it from each
 * answer's Set-Cookie, so later calls carry the newest session. Language changes are stored in
 * set_lang, which only takes effect where applyLocale is later called.
 */
package app.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import android.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.nizi.LoginManager;
import com.app.nizi.MainActivity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's shared helpers (callers also know it as FunLib), and the trackers that ByappsApplication
 * creates at start.
 */
public abstract class AppUtil {
    private static final String TAG = "*>AppUtil";
    /** The shop's site; the home of every language. */
    private static final String SHOP_URL = "https://m.shop.example";
    /** Seconds away after which the main page is reloaded on return. */
    private static final long REFRESH_AFTER_SECONDS = 60 * 60;

    /**
     * setDeeplink and sendNotificationSimple call this without a null check, so it has to be set
     * before either runs.
     */
    public static FunPushManager pushManager;
    public static RetargetPush retargetPush;
    /**
     * The web view's initialize and its link client check this for null, but the bridge's login
     * callbacks call it directly.
     */
    public static LoginManager userInfo;
    public static String serverRetargetIdx = "";
    public static String serverRetargetUrl = "";

    /** Seconds since the epoch. */
    public static int timeStamp() {
        // Milliseconds are divided first so the cast sees seconds; the int holds them up to
        // Integer.MAX_VALUE.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static Spanned fromHtml(String html) {
        // This two-argument form needs API 24 or later; legacy mode separates block elements with
        // blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** Rotates with the device while the system's auto-rotate is on, else stays in portrait. */
    public static void setScreenOrientation(Activity activity) {
        // The setting reads 1 while auto-rotate is on; a missing setting reads as the default 0,
        // so the screen stays in portrait.
        boolean autoRotate = Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        activity.setRequestedOrientation(autoRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest sets none, so it becomes "" just like a
            // missing package does.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isVersionUpToDate(Context context) {
        // An empty updatever parses as version 0, so with nothing stored the check passes for any
        // version whose parts are not negative.
        return !isLater(getAppVersion(context), PreferenceStore.getString(context, "updatever", ""));
    }

    /** True when other is a newer version (or id) than current: dot-separated numbers, compared in order. */
    public static boolean isLater(String current, String other) {
        // split takes a regex, so the dot is escaped. For example, "1.10" against "1.9" first
        // compares 1 with 1, then 10 with 9, and returns false because 9 is not greater.
        String[] a = current.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, so "1.2" and "1.2.0" are equal and the loop ends
            // returning false; unreadable parts also count as 0 through parseIntSafe.
            int x = i < a.length ? parseIntSafe(a[i]) : 0, y = i < b.length ? parseIntSafe(b[i]) : 0;
            if (x != y) return y > x;
        }
        return false;
    }

    /**
     * Trims first, so " 7" reads as 7. Null, empty, non-numeric or out-of-range text all give 0,
     * because every exception is caught.
     */
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- Requests, over RequestManager's queue with the app's "cookie" pref as its other requests do ----

    public static void requestPost(String tag, Context context, String url, Map<String, String> params,
                                   final ValueCallback<String> callback) {
        // A failure reaches the same callback as an empty string, so the caller cannot tell an
        // error apart from an empty body.
        requestPostWithError(tag, context, url, params, callback, new ValueCallback<VolleyError>() {
            @Override
            public void onReceiveValue(VolleyError error) {
                callback.onReceiveValue("");
            }
        });
    }

    public static void requestPostWithError(String tag, Context context, String url, Map<String, String> params,
                                            ValueCallback<String> callback, ValueCallback<VolleyError> errorCallback) {
        // Method 1 is Volley's Request.Method.POST; no extra headers or user agent are sent, and
        // the stored cookie is both sent and refreshed.
        sendVolleyRequest(tag, context, 1, url, params, null, null, true, callback, errorCallback);
    }

    /**
     * A form request; withCookie sends the stored "cookie" pref and keeps the answer's Set-Cookie there.
     * The error callback may be null.
     */
    public static void sendVolleyRequest(String tag, final Context context, int method, String url,
                                         final Map<String, String> params, final Map<String, String> headers,
                                         final String userAgent, final boolean withCookie,
                                         final ValueCallback callback, final ValueCallback errorCallback) {
        // callback is called without a null check, so unlike errorCallback it must be given.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onReceiveValue(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "request error: " + error);
                if (errorCallback != null) errorCallback.onReceiveValue(error);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley runs this on its worker thread before delivery, so the new cookie is
                // stored before onResponse fires; a missing Set-Cookie arrives as null and
                // saveDefaultPref ignores it.
                if (withCookie) saveDefaultPref(context, "cookie", response.headers.get("Set-Cookie"));
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fresh map is built on each call, so the caller's headers map is left
                // unchanged. User-Agent and Cookie are put after it, so they override the same
                // keys given in headers.
                Map<String, String> all = new HashMap<>();
                if (headers != null) all.putAll(headers);
                if (userAgent != null) all.put("User-Agent", userAgent);
                // An empty stored cookie sends no Cookie header at all rather than an empty one.
                if (withCookie && !getCookiePref(context, "cookie").equals("")) {
                    all.put("Cookie", getCookiePref(context, "cookie"));
                }
                return all;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these into the POST body; a null or empty map sends no body.
                return params;
            }
        };
        // The tag lets callers cancel this request from the queue by tag.
        request.setTag(tag);
        RequestManager.getInstance(context).getRequestQueue().add(request);
    }

    public static void requestImage(Context context, String tag, String url, Response.Listener<Bitmap> listener,
                                    int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config config,
                                    Response.ErrorListener errorListener) {
        // Volley decodes the bitmap scaled down to fit within maxWidth by maxHeight according to
        // scaleType; 0 for a side means that side has no limit.
        ImageRequest request = new ImageRequest(url, listener, maxWidth, maxHeight, scaleType, config, errorListener);
        request.setTag(tag);
        RequestManager.getInstance(context).getRequestQueue().add(request);
    }

    // ---- Cookies and the default preferences ----

    public static void saveDefaultPref(Context context, String key, String value) {
        // An answer without the value (no Set-Cookie) keeps the stored one.
        if (value != null) PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getCookiePref(Context context, String key) {
        // getString gives the default "" when the key is absent; the null check covers a value
        // stored as null.
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        return value == null ? "" : value;
    }

    /** The URL's scheme and host, the form CookieManager takes. */
    public static String getCookieDomain(String url) {
        // Port, path and query are dropped, so a URL with a port keeps only its scheme and host; a
        // part that Uri.parse cannot find becomes the text "null".
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static String getCookieExpireDate(int seconds) {
        // This is the cookie Expires form in GMT; Locale.US keeps day and month names in English
        // whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // seconds * 1000L is computed as a long so large spans do not overflow int; for example,
        // 3600 gives an expiry one hour from now.
        return format.format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }

    // ---- Language ----

    /** ko, en, ja, zh, tw (traditional Chinese) or vi, from the app's locale; en otherwise. */
    public static String getLangShort(Context context) {
        // getLocales needs API 24 or later; only the first, preferred locale counts.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String lang = locale.getLanguage();
        if (lang.equals("zh")) {
            // Hong Kong maps to tw along with Taiwan, so both get the traditional-Chinese code;
            // any other zh country gives zh.
            return locale.getCountry().equals("TW") || locale.getCountry().equals("HK") ? "tw" : "zh";
        }
        return Arrays.asList("ko", "en", "ja", "vi").contains(lang) ? lang : "en";
    }

    public static String getLocaleUrl(Context context) {
        return SHOP_URL;
    }

    /** Stores set_lang as ll_CC for the language code and restarts the app in it. */
    public static void changeLanguage(Context context, String code) {
        String[] locales = {"ko_KR", "en_US", "ja_JP", "zh_CN", "zh_TW", "vi_VN"};
        String[] codes = {"ko", "en", "ja", "zh", "tw", "vi"};
        // An unknown code gives index -1, which falls back to position 1, en_US; for example, "tw"
        // is index 4, so zh_TW is stored.
        int i = Arrays.asList(codes).indexOf(code);
        PreferenceStore.putString(context, "set_lang", locales[i < 0 ? 1 : i]);
        // The process ends inside this call, so nothing after it runs; the stored value applies
        // only where applyLocale is called afterwards.
        restartApp();
    }

    /** Applies set_lang to the activity's resources. */
    public static void applyLocale(Activity activity) {
        String setLang = PreferenceStore.getString(activity, "set_lang", "");
        // An empty set_lang, or one without "_", leaves the resources untouched; for example,
        // "ja_JP" splits to language ja and country JP.
        if (setLang.contains("_")) {
            String[] parts = setLang.split("_");
            Locale locale = new Locale(parts[0], parts[1]);
            // Setting the JVM default as well makes later Locale.getDefault uses, such as
            // formatNowDate, follow the chosen language.
            Locale.setDefault(locale);
            Configuration config = new Configuration(activity.getResources().getConfiguration());
            config.setLocale(locale);
            // This changes these Resources in place, so it has to run before views inflate their
            // strings for the change to show in them.
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
    }

    /** Starts the launcher activity in a new task and ends this process. */
    public static void restartApp() {
        Context context = com.app.nizi.ByappsApplication.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK together with NEW_TASK removes the existing back stack, so the app starts
        // again from its launcher screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Killing this process right after startActivity drops every static value, such as the
        // shared fields above, so the relaunch builds them again.
        Process.killProcess(Process.myPid());
    }

    // ---- Dates and times ----

    public static String getTodayDate() {
        // The date is in the default locale and time zone; daysSince parses the same form back.
        return formatNowDate("yyyyMMdd");
    }

    public static String formatNowDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getNowDateText() {
        // "a" is the AM/PM marker in the default locale's wording, followed by 12-hour time with
        // no leading zero.
        return formatNowDate("a h:mm");
    }

    /** Whole days from a yyyyMMdd date to today; 0 for an unreadable date. */
    public static long daysSince(String yyyyMMdd) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // Both dates are parsed at local midnight by the same format, so the difference is in
            // days; a date in the future gives a negative count.
            long then = format.parse(yyyyMMdd).getTime(), today = format.parse(getTodayDate()).getTime();
            // The millisecond gap is divided by one day's milliseconds; for example, a date three
            // days back gives 3.
            return (today - then) / (24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whether hhmm ("HH:mm", or "" for now) lies in [from, to]; a range whose end is before its start wraps
     * past midnight.
     */
    public static boolean isInTimeRange(String from, String to, String hhmm) {
        // Zero-padded 24-hour text sorts correctly as plain strings, so all three values must use
        // the HH:mm form; "9:00" would sort after "10:00".
        String now = hhmm.equals("") ? new SimpleDateFormat("HH:mm", Locale.US).format(new Date()) : hhmm;
        // Normal range: for example, 09:00 to 18:00 with 12:30 gives true, and both ends count as
        // inside.
        if (from.compareTo(to) <= 0) return now.compareTo(from) >= 0 && now.compareTo(to) <= 0;
        // Wrapping range: for example, 22:00 to 06:00 gives true for 23:15 (after the start) and
        // for 05:00 (before the end), but false for 12:00.
        return now.compareTo(from) >= 0 || now.compareTo(to) <= 0;
    }

    /** A time inside the quiet hours (21:00-08:00) moves to 08:00 of the morning that follows. */
    public static long getMorningTime(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // Hours 8 to 20 pass through unchanged; 21:00 up to midnight moves to 08:00 the next day,
        // and 00:00 to 07:59 moves to 08:00 on the same day.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour >= 8 && hour < 21) return millis;
        // Only the evening hours add a day: 22:30 becomes 08:00 the next morning, while 02:00
        // stays on its own day and becomes 08:00.
        if (hour >= 21) cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static void saveLeaveTime(Context context) {
        // Stored in seconds to match isNeedRefresh; the 0 written by clearLeaveTime means the app
        // is not away.
        PreferenceStore.putLong(context, "leaveTime", System.currentTimeMillis() / 1000);
    }

    public static void clearLeaveTime(Context context) {
        PreferenceStore.putLong(context, "leaveTime", 0L);
    }

    /** True when the app was left long enough ago that the page should be reloaded. */
    public static boolean isNeedRefresh(Context context) {
        long left = PreferenceStore.getLong(context, "leaveTime", 0L);
        // A cleared time of 0 never asks for a refresh; for example, leaving 3700 seconds ago
        // passes the 3600-second limit, while 3500 seconds does not.
        return left > 0 && System.currentTimeMillis() / 1000 - left >= REFRESH_AFTER_SECONDS;
    }

    public static boolean canScheduleExactAlarms(Context context) {
        // Before API 31 exact alarms need no special grant, so the answer is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        return ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    // ---- Colours and sizes ----

    /** Accepts #hex and colour names; "", "default" and unknown names count as light. */
    public static boolean isDarkColor(String color) {
        try {
            // parseColor throws on "", "default" and unknown names, and the catch turns that into
            // false, meaning light.
            int c = Color.parseColor(color);
            // This is a weighted average of the channels from 0 to 1, with alpha ignored. For
            // example, #808080 gives 128/255, about 0.502, which counts as light; #333333 gives
            // 0.2, which counts as dark.
            double luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
            return luminance < 0.5;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isHexColor(String color) {
        // Matches only #RGB, #RRGGBB or #AARRGGBB hex forms; colour names and text without a
        // leading # give false.
        return color != null && color.matches("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }

    public static int getColorCompat(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static int dpToPx(Context context, float dp) {
        // density is pixels per dp; for example, 16dp at density 2.75 is 44px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        // The smallest width does not change with orientation, so a device is classed the same way
        // in portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned rather than a copy, so changes to it show in the
        // drawable.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // Drawables such as plain colours report -1 as their intrinsic size, so at least 1x1 is
        // used to keep createBitmap from failing on a size of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The launcher badge count, for launchers that take the badge broadcast. */
    public static void updateBadgeCount(Context context, int count) {
        // The action and extra names must match what those launchers listen for; on other
        // launchers the broadcast goes unheard.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", MainActivity.class.getName());
        context.sendBroadcast(intent);
    }

    // ---- Text ----

    public static void logLong(String tag, String message) {
        // Logcat cuts long lines, so the text is sent in 4000-character pieces; for example, 9000
        // characters log as 4000, 4000 and 1000.
        for (int i = 0; i < message.length(); i += 4000) {
            Log.d(tag, message.substring(i, Math.min(message.length(), i + 4000)));
        }
    }

    /** The query parameter's value, or "" when the URL lacks it. */
    public static String getQueryParam(String url, String key) {
        // Uri decodes the value, so %20 comes back as a space; when the key repeats, only its
        // first value is returned.
        String value = Uri.parse(url).getQueryParameter(key);
        return value == null ? "" : value;
    }

    /** After marker, the text between the next open and the close that follows it; "" when not found. */
    public static String substringBetween(String source, String marker, String open, String close) {
        // Searches from left to right: for example, source "a=1;b=[x];" with marker "b", open "["
        // and close "]" gives "x".
        int m = source.indexOf(marker);
        if (m < 0) return "";
        int start = source.indexOf(open, m + marker.length());
        if (start < 0) return "";
        // The close is searched only after the open text, so open and close may be the same
        // string.
        int end = source.indexOf(close, start + open.length());
        return end < 0 ? "" : source.substring(start + open.length(), end);
    }

    private static byte[][] aesKey(String secret) throws NoSuchAlgorithmException {
        // Returns the 32-byte hash as an AES-256 key and its first 16 bytes as the IV; aesEncrypt
        // and aesDecrypt both derive these the same way, so they stay in step.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        return new byte[][]{hash, Arrays.copyOf(hash, 16)};
    }

    /** AES (CBC) of the text under the secret, Base64; "" when it cannot be done. */
    public static String aesEncrypt(String text, String secret) {
        try {
            byte[][] key = aesKey(secret);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key[0], "AES"), new IvParameterSpec(key[1]));
            // NO_WRAP keeps the Base64 on one line, matching the NO_WRAP decode in aesDecrypt.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an unavailable cipher, is logged and becomes "", whereas
            // aesDecrypt throws to its caller.
            Log.d(TAG, "aesEncrypt: " + e);
            return "";
        }
    }

    public static String aesDecrypt(String encrypted, String secret) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // Empty input returns "" before any key work; a wrong secret or damaged text throws
        // BadPaddingException or a similar exception to the caller.
        if (encrypted.equals("")) return "";
        byte[][] key = aesKey(secret);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key[0], "AES"), new IvParameterSpec(key[1]));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }

    // ---- The main web view ----

    /** Shows the main web page (behind the home tab, when there is one) and loads the URL there. */
    public static void goMainWebWithUrl(String url, String referer, boolean isBottom) {
        // show is passed as true, so the pager leaves the home tab for the web page before
        // loading.
        loadMainWeb(url, referer, true);
    }

    private static void loadMainWeb(String url, String referer, boolean show) {
        // The cast needs appContext to hold a MainActivity; the call does nothing while that
        // activity, its page holder or its web view is absent.
        MainActivity main = (MainActivity) MainActivity.appContext;
        if (main == null || main.pageHolder == null || main.pageHolder.webView == null) return;
        // Only a two-page pager is switched, to page 1 with a smooth scroll; a pager without a
        // home tab is left as it is.
        if (show && main.viewPager.getAdapter() != null && main.viewPager.getAdapter().getCount() == 2) {
            main.viewPager.setCurrentItem(1, true);
        }
        main.pageHolder.webView.loadUrlWithReferer(url, referer);
    }

    public static void goMainWeb(String url) {
        goMainWebWithUrl(url, "", true);
    }

    /**
     * Shows the main web view with the intent's openurl (a push, shortcut or popup link), or loads
     * fallbackUrl (the start's own page) there without leaving the home tab; a push's pushCheckIdx
     * reports the click to its click_url.
     */
    public static void setDeeplink(Intent intent, String fallbackUrl) {
        // A null intent skips the extras and loads fallbackUrl alone.
        String openUrl = intent == null ? null : intent.getStringExtra("openurl");
        if (intent != null) {
            String idx = intent.getStringExtra("pushCheckIdx"), clickUrl = intent.getStringExtra("click_url");
            if (idx != null && !idx.equals("") && clickUrl != null && !clickUrl.equals("")) {
                // The click is reported only when both the message index and its report URL are
                // non-empty.
                pushManager.sendPushStatData(idx, "click", clickUrl);
            }
            // Removing these means that calling again with the same intent loads the fallback and
            // reports no second click.
            intent.removeExtra("openurl");
            intent.removeExtra("pushCheckIdx");
        }
        // Only a handed-in link brings the web page forward; the fallback loads with show set to
        // false, so the home tab stays in view.
        boolean handedIn = openUrl != null && !openUrl.equals("");
        String url = handedIn ? openUrl : fallbackUrl;
        if (url != null && !url.equals("")) loadMainWeb(url, "", handedIn);
    }

    /** Shows the notification that an alarm's or a push's extras describe. */
    public static void sendNotificationSimple(Context context, Bundle extras, Intent intent, Bitmap image) {
        // When extras is null, the intent's own extras are read; missing strings become "" and a
        // missing set_time_count becomes 0.
        Bundle b = extras != null ? extras : intent.getExtras();
        pushManager.sendNotification(context, b.getString("msg_type", ""), b.getString("title", ""),
                b.getString("notice_title", ""), b.getString("msg", ""), b.getString("popup", ""),
                b.getString("image_url", ""), b.getString("short_cut", ""), b.getString("text_color", ""),
                b.getString("msg_idx", ""), b.getInt("set_time_count"), image, b.getString("click_url", ""));
    }
}
