/*
 * Robolectric tests of push consent and token upload. startedAskedToday() stores today as the date
 * consent was last asked, launches, and waits for the main page. sendConsent() sets consent
 * through AppUtil.pushManager, sends it with an empty op, and returns the new push_state.php
 * request. The second test feeds tokens to MyFireBaseMessagingService.onNewToken and checks the
 * push_token.php uploads, including a retry after a failed one.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.AppUtil;
import app.ui.CustomDialog;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PushConsentTest extends AppHost {

    private MainActivity startedAskedToday() {
        // The date is stored before launch, so the start reads it.
        PreferenceStore.putString(app(), "pushAgreeCheckDate", AppUtil.getTodayDate());
        MainActivity main = launch();
        runUntil(() -> top() == main && main.pageHolder != null);
        return main;
    }

    private Map<String, String> sendConsent(boolean on) {
        int sent = server.received("push_state.php").size();
        AppUtil.pushManager.setMessageAgree(on);
        AppUtil.pushManager.sendPushAgree("", on ? "1" : "0");
        runUntil(() -> server.received("push_state.php").size() > sent);
        return server.received("push_state.php").get(sent);
    }

    @Test
    public void consentOnAndOffRoundTripThroughTheServer() {
        MainActivity main = startedAskedToday();
        // Turning consent on sends push_agree "1" with an empty op, the app uid and app version
        // 1.0.0. The stored agree value becomes 1, and the message carries today's date.
        Map<String, String> on = sendConsent(true);
        assertEquals("1", on.get("push_agree"));
        assertEquals("", on.get("op"));
        assertEquals("a1b2c3d4e5f60718", on.get("app_uid"));
        assertEquals("1.0.0", on.get("app_ver"));
        assertEquals(1, AppUtil.pushManager.getMessageAgree());
        runUntil(() -> shownMessage().equals("You agreed to receive push messages (" + today() + ")."));

        // The first message's dialog is closed before the off round, whose message must start with
        // "You declined".
        click(dialog(), ViewIds.dialogPositiveButton);
        Map<String, String> off = sendConsent(false);
        assertEquals("0", off.get("push_agree"));
        assertEquals(0, AppUtil.pushManager.getMessageAgree());
        runUntil(() -> shownMessage().startsWith("You declined"));
    }

    /**
     * Formats the current date in the default zone as yyyy-MM-dd, the same form the consent
     * message uses.
     */
    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    @Test
    public void aNewTokenIsSentOnceAndAnEmptyOneNever() {
        MainActivity main = startedAskedToday();
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        int sent = server.received("push_token.php").size();

        // The empty token comes first. Since the first new request carries token-A, the empty one
        // sent nothing.
        service.onNewToken("");
        service.onNewToken("token-A");
        runUntil(() -> server.received("push_token.php").size() > sent);
        Map<String, String> request = server.received("push_token.php").get(sent);
        assertEquals("token-A", request.get("device_id"));
        assertEquals("a1b2c3d4e5f60718", request.get("app_uid"));
        // The server keeps token-A for this app uid, and the app stores it as device_id with a
        // positive reg_time.
        assertEquals("token-A", server.token("a1b2c3d4e5f60718"));
        assertEquals("token-A", PreferenceStore.getString(main, "device_id", ""));
        assertTrue(PreferenceStore.getLong(main, "reg_time", 0L) > 0);

        // The same token a second time adds no upload within 500 ms, so the count stays at sent +
        // 1.
        service.onNewToken("token-A");
        run(Duration.ofMillis(500));
        assertEquals(sent + 1, server.received("push_token.php").size());

        // An upload that fails is not kept as sent: the next token check sends it again.
        server.setDown(true);
        try {
            // While the server is down the upload is still tried, so the count rises past sent +
            // 1. The second token-B below must then reach the server.
            service.onNewToken("token-B");
            runUntil(() -> server.received("push_token.php").size() > sent + 1);
            run(Duration.ofMillis(500));
        } finally {
            server.setDown(false);
        }
        service.onNewToken("token-B");
        runUntil(() -> "token-B".equals(server.token("a1b2c3d4e5f60718")));
    }
}
