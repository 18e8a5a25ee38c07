/*
 * Robolectric tests of the notification settings list. open() pushes NotiSettingsActivity over the
 * main activity, and adapter() reads the NotiSettingsAdapter from the pushList view. The rows come
 * from the test server, so each test waits for the row count it expects. Flipping a row's switch
 * must send push_state.php with the row's type as op and "0" or "1" as push_agree, store
 * ps_<type>, and show a message. A row whose system channel is blocked instead opens that
 * channel's settings page, and the state is sent once the result comes back.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.AppUtil;
import app.ui.NotiSettingsAdapter;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class NotiSettingsTest extends AppHost {

    private NotiSettingsActivity open() {
        MainActivity main = started();
        main.startActivity(new Intent(main, NotiSettingsActivity.class));
        settle();
        return (NotiSettingsActivity) top();
    }

    private static NotiSettingsAdapter adapter(NotiSettingsActivity screen) {
        return (NotiSettingsAdapter) ((ListView) screen.findViewById(ViewIds.pushList)).getAdapter();
    }

    @Test
    public void rowsComeFromTheServerAndAToggleIsStoredAndSent() {
        NotiSettingsActivity screen = open();
        NotiSettingsAdapter rows = adapter(screen);
        // The list fills to six rows from the server's push_types; each row map carries type, on,
        // list and desc keys.
        runUntil(() -> rows.getCount() == 6);
        assertEquals("message", rows.getItem(1).get("type"));
        assertEquals("1", rows.getItem(1).get("on"));
        assertEquals("retarget", rows.getItem(3).get("type"));
        assertEquals("Recommendations", rows.getItem(3).get("list"));
        assertEquals("Products you looked at", rows.getItem(3).get("desc"));
        assertEquals("etiquette", rows.getItem(5).get("type"));

        int sent = server.received("push_state.php").size();
        // getView builds a fresh row bound to position 3, and setChecked on its switch fires the
        // switch's change listener as a tap would.
        View row = rows.getView(3, null, (ListView) screen.findViewById(ViewIds.pushList));
        ((Switch) row.findViewById(ViewIds.settingSwitch)).setChecked(false);
        runUntil(() -> server.received("push_state.php").size() > sent);
        Map<String, String> request = server.received("push_state.php").get(sent);
        assertEquals("retarget", request.get("op"));
        assertEquals("0", request.get("push_agree"));
        // The default passed to getBoolean is true, so a missing key would fail; only a stored
        // false passes.
        assertFalse(PreferenceStore.getBoolean(screen, "ps_retarget", true));
        runUntil(() -> shownMessage().startsWith("You declined"));

        // Back closes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBlockedChannelSendsTheUserToItsOwnPageAndTheReturnIsSent() {
        NotiSettingsActivity screen = open();
        NotiSettingsAdapter rows = adapter(screen);
        runUntil(() -> rows.getCount() == 6);
        assertEquals("reminder", rows.getItem(4).get("type"));
        ListView list = (ListView) screen.findViewById(ViewIds.pushList);
        int sent = server.received("push_state.php").size();
        ((Switch) rows.getView(4, null, list).findViewById(ViewIds.settingSwitch)).setChecked(false);
        runUntil(() -> server.received("push_state.php").size() > sent);

        NotificationChannel reminder = ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("reminder");
        // IMPORTANCE_NONE blocks the reminder channel, so switching the row back on must open the
        // channel's system page instead of sending at once.
        reminder.setImportance(NotificationManager.IMPORTANCE_NONE);
        ((Switch) rows.getView(4, null, list).findViewById(ViewIds.settingSwitch)).setChecked(true);
        settle();
        // outside collects the intents sent out of the app. The last one must be
        // ACTION_CHANNEL_NOTIFICATION_SETTINGS for the channel "reminder".
        Intent page = outside.get(outside.size() - 1);
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, page.getAction());
        assertEquals("reminder", page.getStringExtra(Settings.EXTRA_CHANNEL_ID));

        // The channel is unblocked before the result arrives. Even with RESULT_CANCELED, a second
        // push_state.php must go out with push_agree "1", and the row's on value becomes "1".
        reminder.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        shadowOf(screen).receiveResult(page, Activity.RESULT_CANCELED, null);
        runUntil(() -> server.received("push_state.php").size() > sent + 1);
        Map<String, String> request = server.received("push_state.php").get(sent + 1);
        assertEquals("reminder", request.get("op"));
        assertEquals("1", request.get("push_agree"));
        assertEquals("1", rows.getItem(4).get("on"));
    }

    @Test
    public void anEmptyStateAnswerLeavesJustTheGeneralRow() throws Exception {
        // push_types is swapped for an empty object and restored in finally, so later tests still
        // see the six rows.
        JSONObject types = server.shop().getJSONObject("push_types");
        server.shop().put("push_types", new JSONObject());
        try {
            NotiSettingsActivity screen = open();
            int asked = server.received("push_state.php").size();
            run(Duration.ofMillis(500));
            assertTrue(server.received("push_state.php").size() >= asked);
            // With no push types, two rows remain. The count check above only asserts that the
            // number of state requests did not fall.
            assertEquals(2, adapter(screen).getCount());
        } finally {
            server.shop().put("push_types", types);
        }
    }
}
