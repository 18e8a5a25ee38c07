package app.ui;

import android.content.Context;
import android.widget.Toast;

import com.app.nizi.ByappsApplication;

/**
 * Short messages to the user, as toasts.
 */
public abstract class MessageHelper {

    public static void show(Context context, String message) {
        // Must be called on a thread with a Looper, usually the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    /** Shown only while the server has turned debugging on. */
    public static void showDebug(Context context, String message) {
        // debugMode is read on every call, so a change applies to the next message.
        if (ByappsApplication.debugMode) show(context, message);
    }
}
