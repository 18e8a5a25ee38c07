/*
 * Drives the retargeting push flow end to end under Robolectric. The page's JavaScript bridge adds
 * and removes products, and a reschedule sends the init request and sets an exact alarm. Each
 * alarm intent handed to NotiReceiver then makes the app ask the check endpoint for one product
 * and post its notification. Products live in the RetargetData preference, and the retarget_no
 * counter tells which step the next alarm serves. Every test first enables consent and exact
 * alarms through startedForRetargeting, and server request counts are snapshotted before each
 * action so that only the new requests are inspected.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.ui.AppUtil;
import app.ui.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class RetargetTest extends AppHost {

    /**
     * Stores message consent as true and ps_etiquette as false and allows exact alarms before
     * launching, so the retarget schedule can be set up. It returns once the main activity is on
     * top with its page holder built.
     */
    private MainActivity startedForRetargeting() {
        PreferenceStore.putBoolean(app(), "message", true);
        PreferenceStore.putBoolean(app(), "ps_etiquette", false);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MainActivity main = launch();
        runUntil(() -> top() == main && main.pageHolder != null);
        return main;
    }

    /**
     * Lists the notifications posted through the shadowed NotificationManager; the tests read
     * entry 0.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Unwraps the intent saved in the next scheduled alarm's PendingIntent, so a test can deliver
     * it to NotiReceiver by hand instead of waiting for the alarm. If no alarm is scheduled, the
     * peek gives null and reading operation throws a NullPointerException.
     */
    private Intent scheduledCheck() {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void theAlarmAsksTheServerAndPostsTheProduct() {
        MainActivity main = startedForRetargeting();
        // The interface registered as byappsApp is the object the page calls, so calling its
        // methods here acts as the page would.
        ByappsWebView.Bridge page = (ByappsWebView.Bridge) shadowOf(main.pageHolder.webView).getJavascriptInterface("byappsApp");
        // The thumbnail points at the test server.
        String thumb = server.url() + "/img/80x80_996633.png";
        // The weights are 3 for P1 and 1 for P2, so heaviest first sends P1 at step 1 and P2 at
        // step 2, as the assertions below expect.
        page.retargetAdd("{\"code\":\"P1\",\"title\":\"Linen shirt\",\"weight\":3,\"thum\":\"" + thumb + "\",\"link\":\"https://m.shop.example/product/1\"}");
        page.retargetAdd("{\"code\":\"P2\",\"title\":\"Wool coat $9\",\"weight\":1,\"thum\":\"\",\"link\":\"https://m.shop.example/product/3\"}");
        // A product the page removes is gone from what the next start reads.
        page.retargetAdd("{\"code\":\"P3\",\"title\":\"Trail shoes\",\"weight\":5,\"thum\":\"\",\"link\":\"https://m.shop.example/product/4\"}");
        page.retargetRemove("P3");
        // Removal is checked in the stored preference string itself.
        assertFalse(PreferenceStore.getString(app(), "RetargetData", "").contains("P3"));

        // Taking the count first means the wait passes only on an init request sent after this
        // reschedule.
        int inits = server.received("app_retarget_init.php").size();
        AppUtil.retargetPush.reschedule();
        runUntil(() -> server.received("app_retarget_init.php").size() > inits);
        // The reschedule leaves an alarm whose intent carries msg_type retarget_check.
        Intent check = scheduledCheck();
        assertEquals("retarget_check", check.getStringExtra("msg_type"));

        int checks = server.received("app_retarget_check_v2.php").size();
        // Calling onReceive with the alarm's own intent runs the path a fired alarm would take.
        new NotiReceiver().onReceive(app(), check);
        runUntil(() -> server.received("app_retarget_check_v2.php").size() > checks);
        // Index checks is the first request sent after the snapshot, which is the one this
        // delivery caused.
        Map<String, String> asked = server.received("app_retarget_check_v2.php").get(checks);
        assertEquals("1", asked.get("send_no"));
        assertEquals("P1", asked.get("send_code"));
        assertEquals("Linen shirt", asked.get("product_name"));

        runUntil(() -> !posted().isEmpty());
        Notification shown = posted().get(0);
        assertEquals("retarget", shown.getChannelId());
        assertEquals("고객, Linen shirt is waiting in the shop.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent carries the product link with tracking parameters appended, plus a
        // pushCheckIdx that is kept to show the next notification gets a different one.
        String link = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("openurl");
        String firstClick = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("pushCheckIdx");
        assertTrue(link.startsWith("https://m.shop.example/product/1?from=byapps_retarget_service&byapps_no="));
        // The view report is awaited so that the step counter is read after this step has
        // finished.
        runUntil(() -> !server.received("app_retarget_view.php").isEmpty());
        // The next step is scheduled.
        assertEquals(2, (int) PreferenceStore.getInt(app(), "retarget_no", 0));

        // The next step's notification opens its own product.
        int second = server.received("app_retarget_check_v2.php").size();
        // This alarm is the one set for step 2, since the step-1 check scheduled the next step.
        new NotiReceiver().onReceive(app(), scheduledCheck());
        runUntil(() -> server.received("app_retarget_check_v2.php").size() > second);
        assertEquals("P2", server.received("app_retarget_check_v2.php").get(second).get("send_code"));
        // The wait is on the text of entry 0, not on the list size, because the list is already
        // non-empty from step 1.
        runUntil(() -> posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Wool coat $9"));
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertTrue(tap.getStringExtra("openurl").startsWith("https://m.shop.example/product/3?from=byapps_retarget_service&byapps_no="));
        assertNotEquals(firstClick, tap.getStringExtra("pushCheckIdx"));
    }

    @Test
    public void theProductsGoOutHeaviestFirst() {
        MainActivity main = startedForRetargeting();
        ByappsWebView.Bridge page = (ByappsWebView.Bridge) shadowOf(main.pageHolder.webView).getJavascriptInterface("byappsApp");
        // Cap is added twice with weight 6 and is still expected ahead of Scarf at 10, so a
        // repeated add must count toward its weight (6 + 6 = 12 > 10). Bag at 200 leads.
        String cap = "{\"code\":\"A\",\"title\":\"Cap\",\"weight\":6,\"thum\":\"\",\"link\":\"https://m.shop.example/product/5\"}";
        page.retargetAdd(cap);
        page.retargetAdd(cap);
        page.retargetAdd("{\"code\":\"B\",\"title\":\"Scarf\",\"weight\":10,\"thum\":\"\",\"link\":\"https://m.shop.example/product/6\"}");
        page.retargetAdd("{\"code\":\"C\",\"title\":\"Bag\",\"weight\":200,\"thum\":\"\",\"link\":\"https://m.shop.example/product/7\"}");

        int inits = server.received("app_retarget_init.php").size();
        AppUtil.retargetPush.reschedule();
        runUntil(() -> server.received("app_retarget_init.php").size() > inits);
        String[] heaviestFirst = {"C", "A", "B"};
        for (int step = 1; step <= 3; step++) {
            // A final copy of step, which the lambda can capture.
            int current = step;
            // Each round waits until the counter names this step, so the alarm delivered belongs
            // to it. The default of 1 lets the first round pass before the counter is ever
            // written.
            runUntil(() -> PreferenceStore.getInt(app(), "retarget_no", 1) == current);
            int checks = server.received("app_retarget_check_v2.php").size();
            new NotiReceiver().onReceive(app(), scheduledCheck());
            runUntil(() -> server.received("app_retarget_check_v2.php").size() > checks);
            assertEquals(heaviestFirst[step - 1], server.received("app_retarget_check_v2.php").get(checks).get("send_code"));
        }
    }

    @Test
    public void withNoProductsNothingIsSent() {
        startedForRetargeting();
        int checks = server.received("app_retarget_check_v2.php").size();
        // A hand-built retarget_check intent, sent with no product ever added.
        new NotiReceiver().onReceive(app(), new Intent(app(), NotiReceiver.class).putExtra("msg_type", "retarget_check"));
        // A fixed one-second run, since the test proves an absence and has no event to wait for.
        run(Duration.ofSeconds(1));
        assertEquals(checks, server.received("app_retarget_check_v2.php").size());
        assertTrue(posted().isEmpty());
    }
}
