/*
 * Robolectric tests of how an incoming push is handled. startedWithConsent() stores the message
 * consent flag and turns ps_etiquette off before launching. message() builds the data of a notice
 * with an image, a link ending in its index, and push_back "Y". receive() passes that data to a
 * freshly set up MyFireBaseMessagingService, and posted() lists the notifications held by the
 * shadow NotificationManager. The tests cover a posted notice and its tap, popups on and off the
 * lock screen, R_1 reminders set through AlarmManager and replayed by NotiReceiver, and a message
 * that is dropped while consent is off.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.ui.AppUtil;
import app.ui.CustomDialog;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppHost {

    private MainActivity main;

    private MainActivity startedWithConsent(boolean consent) {
        PreferenceStore.putBoolean(app(), "message", consent);
        PreferenceStore.putBoolean(app(), "ps_etiquette", false);
        main = launch();
        runUntil(() -> top() == main && main.pageHolder != null);
        return main;
    }

    private Map<String, String> message(String idx, String popup) {
        Map<String, String> data = new HashMap<>();
        data.put("msg_type", "notice");
        data.put("title", "Sale");
        data.put("notice_title", "");
        // #USER# is replaced by the member's name. With no name set, it becomes the default word
        // asserted in the tests.
        data.put("msg", "Hello #USER#");
        data.put("popup", popup);
        data.put("image_url", server.url() + "/img/64x64_CC3333.png");
        data.put("short_cut", "https://m.shop.example/event/" + idx);
        data.put("text_color", "FFFFFF|333333");
        data.put("msg_idx", idx);
        // push_back "Y" comes with an "rv" receipt to push_checker.php carrying msg_idx. The first
        // test later removes this key and expects no receipt.
        data.put("push_back", "Y");
        data.put("click_url", "");
        return data;
    }

    private void receive(Map<String, String> data) {
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("shop@fcm").setData(data).build());
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aMessageIsShownAndItsTapOpensTheLink() {
        startedWithConsent(true);
        int receipts = server.received("push_checker.php").size();
        receive(message("55", ""));
        runUntil(() -> !posted().isEmpty());

        Notification notification = posted().get(0);
        // The notice posts on the "message" channel with custom collapsed and expanded views and a
        // full-screen intent.
        assertEquals("message", notification.getChannelId());
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello 고객", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.contentView);
        assertNotNull(notification.bigContentView);
        assertNotNull(notification.fullScreenIntent);
        // The image was loaded before the notification was posted.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        runUntil(() -> server.received("push_checker.php").size() > receipts);
        Map<String, String> receipt = server.received("push_checker.php").get(receipts);
        assertEquals("rv", receipt.get("app_op"));
        assertEquals("55", receipt.get("msg_idx"));

        // The intent saved in contentIntent is started by hand from the application context, which
        // needs FLAG_ACTIVITY_NEW_TASK. The main web view must then load the message's short_cut.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        app().startActivity(tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        run(Duration.ofMillis(100));
        assertEquals("https://m.shop.example/event/55", shadowOf(main.pageHolder.webView).getLastLoadedUrl());

        // A message without push_back is shown too, and sends no receipt; the member's name is put in as written.
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A name containing "$1" must reach the text unchanged, as the assertion below checks.
        AppUtil.userInfo.setInfo("NM", "Lee $1");
        Map<String, String> noReceipt = message("60", "");
        noReceipt.remove("push_back");
        receive(noReceipt);
        runUntil(() -> !posted().isEmpty());
        assertEquals("Hello Lee $1", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The count is still receipts + 1, so only the first message sent a receipt.
        assertEquals(receipts + 1, server.received("push_checker.php").size());
    }

    @Test
    public void popupAndReminderMessages() {
        startedWithConsent(true);
        receive(message("56", "Y"));
        // popup "Y" while the screen is on opens ShowMSGActivity with a CustomDialog, and its
        // positive button loads the link in the main web view.
        runUntil(() -> top() instanceof ShowMSGActivity);
        CustomDialog shown = (CustomDialog) dialog();
        assertEquals("Hello 고객", ((android.widget.TextView) shown.findViewById(ViewIds.dialogMessage)).getText().toString());
        click(shown, ViewIds.dialogPositiveButton);
        settle();
        run(Duration.ofMillis(100));
        assertEquals("https://m.shop.example/event/56", shadowOf(main.pageHolder.webView).getLastLoadedUrl());

        // With the screen off, the popup shows over the lock screen.
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        receive(message("57", "Y"));
        runUntil(() -> top() instanceof PushPopupActivity);
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        // Activities are finished down to MainActivity, so the reminder part starts from the main
        // screen.
        while (!(top() instanceof MainActivity)) { top().finish(); settle(); }

        // R_1 with reminders on: an exact alarm at NotiReceiver, which shows the message again.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        receive(message("58", "R_1"));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        runUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 50_000);
        // A second reminder replaces the first, with its own content.
        Map<String, String> second = message("61", "R_1");
        second.put("msg", "Last day");
        receive(second);
        // The wait ends when the next scheduled alarm's saved intent carries msg_idx "61", the
        // second reminder.
        runUntil(() -> "61".equals(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("msg_idx")));
        alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("notice_reminder", fired.getStringExtra("msg_type"));
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // NotiReceiver is called directly with the alarm's intent (msg_type notice_reminder) and
        // must post the second reminder's own text.
        new NotiReceiver().onReceive(app(), fired);
        runUntil(() -> !posted().isEmpty());
        assertEquals("Last day", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aMessageWhileConsentIsOffIsNotShown() {
        startedWithConsent(false);
        // With consent off, even a popup message posts nothing and opens no screen within one
        // second.
        receive(message("59", "Y"));
        run(Duration.ofSeconds(1));
        assertTrue(posted().isEmpty());
        assertTrue(top() == main);
    }
}
