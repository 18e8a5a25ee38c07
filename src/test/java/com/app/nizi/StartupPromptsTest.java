/*
 * Covers the prompts shown at start. A notice screen ignores back and is dismissed by submit, then
 * the push consent dialog's positive button reports push_agree 1. No consent dialog appears when
 * consent is already in place. Update and expiry dialogs follow updatever, forceupdate and expire
 * in the server's app_log settings, which are reset in finally.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.AppUtil;
import app.ui.CustomDialog;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class StartupPromptsTest extends AppHost {

    @Test
    @Config(qualifiers = "ko-rKR")
    public void noticeThenPushConsentAgreeSendsOne() {
        MainActivity main = launch();
        runUntil(() -> top() instanceof NoticeActivity);
        Activity notice = top();
        notice.onBackPressed();
        run(Duration.ofMillis(100));
        // Back leaves the notice on top.
        assertTrue(top() == notice);

        notice.findViewById(ViewIds.submit).performClick();
        runUntil(() -> top() == main && dialog() instanceof CustomDialog && dialog().isShowing());
        // Submit stores today's date under notice_confirm.
        assertEquals(AppUtil.getTodayDate(), PreferenceStore.getString(main, "notice_confirm", ""));

        int sent = server.received("push_state.php").size();
        click(dialog(), ViewIds.dialogPositiveButton);
        runUntil(() -> server.received("push_state.php").size() > sent);
        Map<String, String> state = server.received("push_state.php").get(sent);
        assertEquals("1", state.get("push_agree"));
        assertEquals("a1b2c3d4e5f60718", state.get("app_uid"));
        // After agreeing, the push manager reports agreement as 1.
        assertEquals(1, AppUtil.pushManager.getMessageAgree());
        // The stand-in's answer is decoded and shown.
        runUntil(() -> shownMessage().startsWith("You agreed to receive push messages"));
    }

    @Test
    public void consentGivenIsNotAskedAgain() {
        MainActivity main = started();
        run(Duration.ofSeconds(1));
        // No consent dialog is showing a second after start.
        assertFalse(dialog() instanceof CustomDialog && dialog().isShowing());
    }

    @Test
    public void updatesAndExpiry() throws Exception {
        JSONObject settings = server.shop().getJSONObject("app_log");
        PreferenceStore.putBoolean(app(), "message", true);
        try {
            // updatever 9.0.0 is above the app's 1.0.0, so an update is offered. force1 hides the
            // negative button, leaving update as the only choice.
            settings.put("updatever", "9.0.0").put("forceupdate", "force1");
            MainActivity main = launch();
            runUntil(() -> top() == main && dialog() instanceof CustomDialog && dialog().isShowing());
            assertEquals(View.GONE, dialog().findViewById(ViewIds.dialogNegativeButton).getVisibility());
            click(dialog(), ViewIds.dialogPositiveButton);
            settle();
            // The positive button opens the store page for this package.
            assertTrue(outside.stream().anyMatch(i -> "market://details?id=com.app.nizi".equals(i.getDataString())));

            // force2: update or quit.
            settings.put("forceupdate", "force2");
            // The activity is finished so the next launch reads the new settings.
            main.finish();
            settle();
            MainActivity second = launch();
            runUntil(() -> top() == second && dialog() instanceof CustomDialog && dialog().isShowing());
            click(dialog(), ViewIds.dialogNegativeButton);
            // Under force2 the negative button finishes the activity.
            assertTrue(second.isFinishing());

            // Expired: the message, then the app closes.
            settings.put("updatever", "1.0.0").put("expire", "Y");
            // Setting updatever back to 1.0.0 drops the update prompt, so the expiry AlertDialog
            // is the one shown.
            settle();
            MainActivity third = launch();
            runUntil(() -> top() == third && dialog() instanceof AlertDialog && dialog().isShowing());
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run(Duration.ofMillis(100));
            assertTrue(third.isFinishing());
        } finally {
            settings.put("updatever", "1.0.0").put("forceupdate", "").put("expire", "");
        }
    }
}
