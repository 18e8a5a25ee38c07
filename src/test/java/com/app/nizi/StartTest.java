/*
 * Follows a cold start. SplashActivity is on top first, and the app_log.php report carries the
 * uid, OS and version. The splash stays for its show time, then MainActivity loads the home URL
 * from the server's settings, which are also stored under applogData.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    @Test
    public void startShowsTheSplashThenTheShopFromTheServersSettings() {
        MainActivity main = launch();
        assertTrue(app() instanceof ByappsApplication);
        assertTrue(top() instanceof SplashActivity);

        // The first app_log request is the start-up report.
        runUntil(() -> !server.received("app_log.php").isEmpty());
        Map<String, String> log = server.received("app_log.php").get(0);
        assertEquals("a1b2c3d4e5f60718", log.get("app_uid"));
        assertEquals("android", log.get("app_os"));
        assertEquals("1.0.0", log.get("app_ver"));

        // The splash stays up its show time.
        run(Duration.ofMillis(500));
        assertTrue(top() instanceof SplashActivity);
        runUntil(() -> top() == main);

        // homeurl from the answer is both stored and loaded.
        assertEquals("https://m.shop.example/", PreferenceStore.getString(main, "homeurl", ""));
        assertEquals("https://m.shop.example/", shadowOf(main.pageHolder.webView).getLastLoadedUrl());
        assertFalse(PreferenceStore.getString(main, "applogData", "").isEmpty());
    }
}
