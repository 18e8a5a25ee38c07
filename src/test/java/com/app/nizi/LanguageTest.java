/*
 * Robolectric test of the language settings screen. open() launches the main activity, pushes
 * LangSettingsActivity over it and returns it. pick() finds a row by its "code" value and clicks
 * it. The test checks three things: a pick asks for confirmation, a confirmed pick is stored, and
 * the stored choice is used after a full restart. The @After hook puts the default locale back to
 * US English, so a Korean pick does not carry into later tests in the same process.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AppUtil;
import app.ui.PreferenceStore;
import app.ui.SectionListAdapter;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends AppHost {

    @After
    public void englishAgain() {
        Locale.setDefault(Locale.US);
    }

    private LangSettingsActivity open() {
        MainActivity main = started();
        main.startActivity(new Intent(main, LangSettingsActivity.class));
        settle();
        // The cast holds only if the settings screen is on top once settle() returns.
        return (LangSettingsActivity) top();
    }

    private static void pick(LangSettingsActivity screen, String code) {
        ListView list = (ListView) screen.findViewById(ViewIds.langList);
        SectionListAdapter rows = (SectionListAdapter) list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by their "code" value, not by position, so row order does not
            // matter; a code with no row fails the test instead of clicking nothing.
            if (code.equals(((HashMap) rows.getItem(i)).get("code"))) {
                // performItemClick goes through the list's item-click listener with the row's
                // view, position and id, as a tap would.
                list.performItemClick(rows.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + code);
    }

    @Test
    public void aPickStoresTheLanguageAndTheNextStartUsesIt() {
        LangSettingsActivity screen = open();
        SectionListAdapter rows = (SectionListAdapter) ((ListView) screen.findViewById(ViewIds.langList)).getAdapter();
        // Before any pick, row 1 holds "ko" marked off ("0") and row 2 is the row marked on ("1").
        assertEquals("ko", ((HashMap) rows.getItem(1)).get("code"));
        assertEquals("0", ((HashMap) rows.getItem(1)).get("on"));
        assertEquals("1", ((HashMap) rows.getItem(2)).get("on"));

        // The language in use changes nothing.
        ShadowDialog.reset();
        // The reset clears dialogs shown earlier, so a null here means picking the language
        // already in use opened no confirmation.
        pick(screen, "en");
        assertNull(dialog());

        pick(screen, "ko");
        // Confirming stores the full tag ko_KR, while getLangShort later reports only the
        // two-letter part "ko".
        click(dialog(), ViewIds.dialogPositiveButton);
        assertEquals("ko_KR", PreferenceStore.getString(screen, "set_lang", ""));
        settle();

        // The restarted app starts in Korean and tells the server so.
        while (top() != null) { top().finish(); settle(); }
        // All activities are finished from the top down before this line, so launch() starts from
        // an empty stack. The app_log.php count is taken first, so index logs is the first request
        // the restarted app sent.
        int logs = server.received("app_log.php").size();
        MainActivity restarted = launch();
        runUntil(() -> server.received("app_log.php").size() > logs);
        assertEquals("ko", AppUtil.getLangShort(restarted));
        assertEquals("ko", server.received("app_log.php").get(logs).get("app_lang"));
    }
}
