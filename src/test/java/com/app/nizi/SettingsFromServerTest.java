/*
 * Checks what the app does with the settings answer from app_log.php. That covers the stored
 * values, notification channel, cookie, status bar colour, tab menu and badge, and the inject
 * script run on page start. It also covers landing mode and falling back to the stored answer when
 * a new one can't be read. Tests that edit the server's app_log JSON put the old values back in
 * finally, whether they pass or fail. The splash tests seed splash_showtime and splash_ani before
 * building SplashActivity and read its private showSeconds by reflection.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.PreferenceStore;
import app.ui.ViewIds;

/** The app takes its settings from app_log.php and applies them; the splash follows them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFromServerTest extends AppHost {

    @Test
    public void settingsAreStoredAndApplied() {
        MainActivity main = launch();
        runUntil(() -> top() == main && main.pageHolder != null);
        // The test waits for newsplash to be stored before checking the other applied values.
        runUntil(() -> !PreferenceStore.getString(main, "newsplash", "").equals(""));

        assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("message"));
        assertTrue(CookieManager.getInstance().getCookie("https://m.shop.example").contains("bars_uuid=a1b2c3d4e5f60718"));
        assertEquals(Color.parseColor("#336699"), main.getWindow().getStatusBarColor());

        TabMenu tabs = main.pageHolder.tabMenu;
        // The settings answer yields four tab items.
        assertEquals(4, tabs.items.size());
        assertEquals(View.VISIBLE, main.pageHolder.tabMenu.getVisibility());
        // newnews=2 is new: the news tab shows its badge.
        View newsBadge = (View) ((java.util.HashMap) tabs.tabViews.get(2)).get("badge");
        assertEquals(View.VISIBLE, newsBadge.getVisibility());

        // The inject script runs when a page of the shop host starts.
        assertEquals("window.byappsInjected = true;", PreferenceStore.getString(main, "inject_js_set", ""));
        ByappsWebView web = main.pageHolder.webView;
        // The init script is built by hand before the page start is simulated, so the stored
        // script is ready to run.
        ByappsWebView.buildInitScriptFor(web);
        // onPageStarted is called on the shadow's client directly, standing for a navigation to a
        // shop product page.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.shop.example/product/1", null);
        run(Duration.ofMillis(100));
        assertEquals("window.byappsInjected = true;", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void landingModePutsTheHomeTabBeforeTheWebPage() throws Exception {
        // The answer JSON is edited in place, so this launch receives app_landing Y.
        JSONObject settings = server.shop().getJSONObject("app_log");
        settings.put("app_landing", "Y");
        try {
            MainActivity main = launch();
            runUntil(() -> top() == main && main.pageHolder != null);
            // Two pages: the home fragment at position 0 and the web page after it.
            assertEquals(2, main.viewPager.getAdapter().getCount());
            assertTrue(main.pagerAdapter.getItem(0) instanceof app.ui.HomeFragment);
        } finally {
            settings.put("app_landing", "N");
        }
    }

    @Test
    public void anUnreadableAnswerLeavesTheLastGoodSettings() throws Exception {
        MainActivity main = launch();
        runUntil(() -> top() == main && main.pageHolder != null);
        // The raw answer stored before the bad request, kept for comparison afterwards.
        String good = PreferenceStore.getString(main, "applogData", "");

        JSONObject settings = server.shop().getJSONObject("app_log");
        // remove returns the old value, so finally can put cart_bg back.
        Object cartBg = settings.remove("cart_bg");
        try {
            // 9 is a marker: if the unreadable answer were applied, retarget_time would read 9
            // instead of the stored 1.
            settings.put("retarget_time", "9");
            int before = server.received("app_log.php").size();
            main.sendAppLog();
            runUntil(() -> server.received("app_log.php").size() > before);
            // A fixed 300 ms lets the answer be handled after its request is seen.
            run(Duration.ofMillis(300));
            // The answer lacks a key the app reads: the stored answer is applied again.
            assertEquals("1", PreferenceStore.getString(main, "retarget_time", ""));
            assertEquals(good, PreferenceStore.getString(main, "applogData", ""));
        } finally {
            settings.put("cart_bg", cartBg);
            settings.put("retarget_time", "1");
        }
    }

    @Test
    public void splashSlidesInOnItsColourIgnoresBackAndFinishesAfterItsShowTime() {
        Context context = app();
        run(Duration.ofMillis(300));
        PreferenceStore.putInt(context, "splash_showtime", 3);
        // The value holds a direction and a background colour, separated by a pipe.
        PreferenceStore.putString(context, "splash_ani", "left|#336699");
        // setup() takes the activity through create, start and resume, so its views and animation
        // exist.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        View container = activity.findViewById(ViewIds.splashContainer);
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) container.getBackground()).getColor());
        TranslateAnimation slide = (TranslateAnimation) activity.findViewById(ViewIds.splashImage).getAnimation();
        // "left": from one width to the right, 900 ms after 100 ms.
        assertEquals(900, slide.getDuration());
        assertEquals(100, slide.getStartOffset());
        // The slide's second comes off the show time.
        assertEquals(2, showSeconds(activity));

        // Back is ignored until the splash may finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The splash finishes by itself once its show time is over.
        runUntil(activity::isFinishing);
    }

    @Test
    public void splashWithoutAnimationKeepsItsWholeShowTime() {
        run(Duration.ofMillis(300));
        PreferenceStore.putInt(app(), "splash_showtime", 2);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no splash_ani seeded there is no animation, so showSeconds keeps the full 2.
        assertTrue(activity.findViewById(ViewIds.splashImage).getAnimation() == null);
        assertEquals(2, showSeconds(activity));
        runUntil(activity::isFinishing);
    }

    /**
     * Reads SplashActivity's private showSeconds by reflection and turns any reflection failure
     * into an AssertionError.
     */
    private static int showSeconds(SplashActivity splash) {
        try {
            java.lang.reflect.Field field = SplashActivity.class.getDeclaredField("showSeconds");
            field.setAccessible(true);
            return field.getInt(splash);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
