package app.ui;

import android.text.Html;
import android.text.Spanned;

/**
 * The app's shared helpers (callers also know it as AppUtil).
 */
public abstract class AppUtil {

    /** Seconds since the epoch. */
    public static int timeStamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
