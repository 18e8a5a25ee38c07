/*
 * Builds a notification channel group from an id and a display name.
 */
package app.ui;

import android.app.NotificationChannelGroup;

public abstract class ChannelGroupFactory {
    public static NotificationChannelGroup createChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
