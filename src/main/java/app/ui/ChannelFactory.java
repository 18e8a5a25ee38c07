/*
 * Builds a notification channel from an id, display name and importance level.
 */
package app.ui;

import android.app.NotificationChannel;

public abstract class ChannelFactory {
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
