/*
 * Checks the start-up report and the dynamic shortcuts built from the appshortcut setting. The app
 * uid and store referrer reach app_log.php, the well-formed entries become dynamic shortcuts, and
 * a shortcut's intent relaunches the app on its URL. The setting is extended with malformed
 * entries and restored in finally.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest extends AppHost {

    @Test
    public void appShortcutsBecomeDynamicShortcutsThatOpenTheirUrl() throws Exception {
        JSONObject settings = server.shop().getJSONObject("app_log");
        String shortcuts = settings.getString("appshortcut");
        // Entries with an empty label or URL are skipped.
        settings.put("appshortcut", shortcuts + "{|}Broken{}{|}{}https://m.shop.example/none");
        try {
            PreferenceStore.putBoolean(app(), "message", true);
            MainActivity main = launch();
            runUntil(() -> top() == main && main.pageHolder != null);
            // The last app_log request is the report from this launch.
            Map<String, String> log = server.received("app_log.php").get(server.received("app_log.php").size() - 1);
            assertEquals("a1b2c3d4e5f60718", log.get("app_uid"));
            assertEquals("a1b2c3d4e5f60718", PreferenceStore.getString(main, "app_uid", ""));
            // Installed from the store with a campaign: the referrer is kept and reported.
            assertEquals("utm_source=shop_ad&utm_medium=banner&utm_campaign=winter", PreferenceStore.getString(main, "app_refer", ""));
            int logs = server.received("app_log.php").size();
            // A repeat report still carries the referrer.
            main.sendAppLog();
            runUntil(() -> server.received("app_log.php").size() > logs);
            assertEquals("utm_source=shop_ad&utm_medium=banner&utm_campaign=winter", server.received("app_log.php").get(logs).get("app_refer"));

            List<ShortcutInfo> dynamic = app().getSystemService(ShortcutManager.class).getDynamicShortcuts();
            assertEquals(2, dynamic.size());
            assertEquals("Cart", dynamic.get(0).getShortLabel().toString());
            Intent cart = dynamic.get(0).getIntent();
            assertEquals("https://m.shop.example/order/basket.html", cart.getStringExtra("openurl"));

            // The shortcut starts the app on its URL.
            while (top() != null) { top().finish(); settle(); }
            MainActivity opened = (MainActivity) startFrom(cart);
            // The wait lasts until the new activity has loaded a URL.
            runUntil(() -> opened.pageHolder != null && shadowOf(opened.pageHolder.webView).getLastLoadedUrl() != null);
            assertEquals("https://m.shop.example/order/basket.html", shadowOf(opened.pageHolder.webView).getLastLoadedUrl());
        } finally {
            settings.put("appshortcut", shortcuts);
        }
    }
}
