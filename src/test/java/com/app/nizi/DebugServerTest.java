/*
 * Picks the DEV server on the debug settings screen and checks that the choice is stored and is
 * read by ServerConfig when that class initialises again, as it would in a restarted process.
 * ServerConfig's bytes are defined afresh in a child class loader, so its static fields are
 * computed again from the stored preference and the system property. The test also checks that
 * picking the environment already in use shows no dialog, and that the hidden title button opens
 * the admin page with the device uid in its URL.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.io.InputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.PreferenceStore;
import app.ui.SectionListAdapter;
import app.ui.ServerConfig;
import app.ui.ViewIds;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DebugServerTest extends AppHost {

    /** ServerConfig as a restarted process loads it: a fresh copy of the class, initialised now. */
    private static Class<?> restartedServerConfig() throws Exception {
        // The class file is read from the app's own loader so that the copy matches the class in
        // use.
        ClassLoader app = ServerConfig.class.getClassLoader();
        byte[] bytes;
        try (InputStream in = app.getResourceAsStream("app/ui/ServerConfig.class")) {
            bytes = in.readAllBytes();
        }
        ClassLoader process = new ClassLoader(app) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only ServerConfig is defined here; every other name goes to the parent, so the
                // new copy shares all other classes with the app.
                if (!name.equals(ServerConfig.class.getName())) return super.loadClass(name, resolve);
                Class<?> loaded = findLoadedClass(name);
                // findLoadedClass returns the copy already defined, since defining the same name
                // twice in one loader throws LinkageError.
                return loaded != null ? loaded : defineClass(name, bytes, 0, bytes.length);
            }
        };
        // Passing true initialises the class now, so its static fields are computed at this point.
        return Class.forName(ServerConfig.class.getName(), true, process);
    }

    private static String field(Class<?> config, String name) throws Exception {
        // The fields are static, so null is passed as the target object.
        return (String) config.getField(name).get(null);
    }

    @Test
    public void aPickStoresTheServerAndTheNextStartUsesIt() throws Exception {
        MainActivity main = launch();
        runUntil(() -> top() == main && main.pageHolder != null);
        main.startActivity(new Intent(main, SettingsDebugActivity.class));
        settle();
        SettingsDebugActivity screen = (SettingsDebugActivity) top();
        ListView list = (ListView) screen.findViewById(ViewIds.settingsList);
        SectionListAdapter rows = (SectionListAdapter) list.getAdapter();
        // Rows are found by their code rather than by position. An index stays -1 when its code is
        // absent, and getItem below then fails.
        int release = -1, dev = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            Object code = ((HashMap) rows.getItem(i)).get("code");
            if ("RELEASE".equals(code)) release = i;
            if ("DEV".equals(code)) dev = i;
        }
        assertEquals(6, rows.getCount());
        assertEquals("1", ((HashMap) rows.getItem(release)).get("on"));

        // The environment in use does not restart.
        ShadowDialog.reset();
        list.performItemClick(rows.getView(release, null, list), release, release);
        assertNull(dialog());

        list.performItemClick(rows.getView(dev, null, list), dev, dev);
        // Confirming the restart dialog stores DEV under app_dev.
        click(dialog(), ViewIds.dialogPositiveButton);
        assertEquals("DEV", PreferenceStore.getString(screen, "app_dev", ""));

        Class<?> restarted = restartedServerConfig();
        assertEquals("DEV", field(restarted, "APP_DEV_PRE"));
        assertEquals("/API6.1/app_script.DEV.php", field(restarted, "APP_SCRIPT"));
        // The setting that points the app at the stand-in still wins; without it, DEV's own host.
        assertEquals(server.url(), field(restarted, "SERVER_URL"));
        // clearProperty returns the old value so that finally can set it back.
        String setting = System.clearProperty(ApiServer.SETTING);
        try {
            assertEquals("https://api-dev.service.example", field(restartedServerConfig(), "SERVER_URL"));
        } finally {
            System.setProperty(ApiServer.SETTING, setting);
        }

        // The hidden title button opens the admin page.
        screen.findViewById(ViewIds.hiddenButton).performClick();
        settle();
        assertTrue(top() instanceof WebviewActivity);
        assertTrue(top().getIntent().getStringExtra("url").contains("app_udid=a1b2c3d4e5f60718"));
    }
}
