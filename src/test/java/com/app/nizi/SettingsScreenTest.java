/*
 * Exercises the settings screen opened from the main page. It checks rows built from stored
 * settings, the news and call-centre rows, and the push switch with its recycled row views. It
 * also checks the reward bar before and after a bridge login, and tester registration on the
 * eighth tap of the version row. open seeds consent, launches and opens settings through the web
 * view. row finds a row by the type key of the adapter's HashMap items, and tap builds that row's
 * view and clicks it the way ListView would, then settles.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppUtil;
import app.ui.PreferenceStore;
import app.ui.SettingsAdapter;
import app.ui.StringIds;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends AppHost {

    /**
     * Consent is stored before launch, so the push switch starts in the given state.
     */
    private SettingsActivity open(boolean consent) {
        PreferenceStore.putBoolean(app(), "message", consent);
        PreferenceStore.putString(app(), "pushAgreeCheckDate", "20990101");
        MainActivity main = launch();
        runUntil(() -> top() == main && main.pageHolder != null);
        main.pageHolder.webView.openSettings();
        settle();
        return (SettingsActivity) top();
    }

    private static ListView list(SettingsActivity screen) {
        return (ListView) screen.findViewById(ViewIds.settingsList);
    }

    /**
     * A linear scan that returns the first row of the type or throws AssertionError, which the
     * debug-row check relies on.
     */
    private static int row(SettingsActivity screen, String type) {
        SettingsAdapter rows = (SettingsAdapter) list(screen).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (type.equals(((HashMap) rows.getItem(i)).get("type"))) return i;
        }
        throw new AssertionError("no " + type + " row");
    }

    private void tap(SettingsActivity screen, String type) {
        ListView list = list(screen);
        int position = row(screen, type);
        // performItemClick needs a view for the position, so one is built from the adapter; the
        // position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    @Test
    public void rowsFollowTheSettingsAndAFeedRowOpensItsPage() {
        SettingsActivity screen = open(true);
        SettingsAdapter rows = (SettingsAdapter) list(screen).getAdapter();
        assertEquals("News", ((HashMap) rows.getItem(row(screen, "news"))).get("list"));
        assertEquals("Push messages", ((HashMap) rows.getItem(row(screen, "pms"))).get("list"));
        // The call-centre row carries the number that the dial intent below uses.
        assertEquals("0212345678", ((HashMap) rows.getItem(row(screen, "cscenter"))).get("call"));
        assertEquals("https://instagram.com/shop", ((HashMap) rows.getItem(row(screen, "link"))).get("link"));
        row(screen, "push");
        row(screen, "version");
        // No public IP stored: no debug row.
        assertThrows(AssertionError.class, () -> row(screen, "debug"));

        tap(screen, "news");
        assertTrue(top() instanceof WebviewActivity);
        // The news row opens WebviewActivity on the news feed API page, titled with the row's
        // label.
        assertTrue(top().getIntent().getStringExtra("url").endsWith("/API6.1/news_feed.php"));
        assertEquals("News", ((TextView) top().findViewById(ViewIds.titleText)).getText().toString());
        // Finishing the window and settling brings the settings screen back on top.
        top().finish();
        settle();

        tap(screen, "cscenter");
        // Dialing leaves the app, so it appears among the intents recorded in outside rather than
        // as a new top activity.
        assertTrue(outside.stream().anyMatch(i -> Intent.ACTION_DIAL.equals(i.getAction()) && "tel:0212345678".equals(i.getDataString())));
    }

    @Test
    public void thePushSwitch() {
        // Consent starts off, so turning the switch on is a real change.
        SettingsActivity screen = open(false);
        ListView list = list(screen);
        int push = row(screen, "push");
        View row = list.getAdapter().getView(push, null, list);
        int sent = server.received("push_state.php").size();
        ((Switch) row.findViewById(ViewIds.rowSwitch)).setChecked(true);
        runUntil(() -> server.received("push_state.php").size() > sent);
        Map<String, String> request = server.received("push_state.php").get(sent);
        assertEquals("1", request.get("push_agree"));
        // Turning the switch on sends push_agree 1 and stores message as true.
        assertTrue(PreferenceStore.getBoolean(screen, "message", false));
        runUntil(() -> shownMessage().startsWith("You agreed"));

        // Once on, the row laid out, and laid out again in its recycled view, opens the notification settings.
        for (int layout = 0; layout < 2; layout++) row = list.getAdapter().getView(push, row, list);
        // Its view recycled for another row keeps no push listener.
        View other = list.getAdapter().getView(row(screen, "news"), list.getAdapter().getView(push, null, list), list);
        // performClick returns false when no click listener is set, so false shows the recycled
        // view dropped the push listener.
        assertFalse(other.findViewById(ViewIds.rowContainer).performClick());
        row.findViewById(ViewIds.rowContainer).performClick();
        settle();
        assertTrue(top() instanceof NotiSettingsActivity);
        top().finish();
        settle();

        // Switching off sends the user to the notification settings screen.
        row = list.getAdapter().getView(push, null, list);
        ((Switch) row.findViewById(ViewIds.rowSwitch)).setChecked(false);
        settle();
        assertTrue(top() instanceof NotiSettingsActivity);
    }

    @Test
    public void withLoginPointsTheRewardBarAsksForALoginThenShowsThePoints() {
        MainActivity main = started();
        // The wait lasts until login points are known, so the reward bar is shown.
        runUntil(() -> AppUtil.userInfo.hasLoginPoint());
        main.pageHolder.webView.openSettings();
        settle();
        View bar = top().findViewById(ViewIds.rewardLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Before a login, the label starts with the rewardLogin text.
        assertTrue(text(top(), ViewIds.rewardLabel).startsWith(main.getString(StringIds.rewardLogin)));
        bar.performClick();
        settle();
        // Tapping the bar while logged out loads the shop's login page in the main web view.
        assertEquals("https://m.shop.example/member/login.html", shadowOf(main.pageHolder.webView).getLastLoadedUrl());

        ((ByappsWebView.Bridge) shadowOf(main.pageHolder.webView).getJavascriptInterface("byappsApp"))
                .loginResult("{\"result\":\"Y\",\"msg\":\"\",\"id\":\"kim\",\"pw\":\"secret\",\"ty\":\"ID\",\"nm\":\"Kim\"}");
        // A success answer is fed through the bridge as the login page would send it; the points
        // then read 100.
        runUntil(() -> AppUtil.userInfo.getAppPointIfLoggedIn() == 100);
        main.pageHolder.webView.openSettings();
        settle();
        // Once logged in, the settings screen shows the login id and the points.
        assertEquals("kim", text(top(), ViewIds.userId));
        assertEquals("100 PT", text(top(), ViewIds.rewardPoints));
        top().findViewById(ViewIds.rewardLayout).performClick();
        settle();
        // Once logged in, the bar opens the reward list page.
        assertTrue(top().getIntent().getStringExtra("url").endsWith("/API6.1/reward_list.php"));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theEighthTapOnTheVersionRegistersATester() {
        SettingsActivity screen = open(true);
        int sent = server.received("register_tester.php").size();
        // Seven taps give only the up-to-date toast and send nothing; the eighth sends the
        // registration.
        for (int i = 0; i < 7; i++) tap(screen, "version");
        assertEquals("Up to date", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("register_tester.php").size());
        tap(screen, "version");
        runUntil(() -> server.received("register_tester.php").size() > sent);
        assertEquals("a1b2c3d4e5f60718", server.received("register_tester.php").get(sent).get("app_uid"));
        // Either toast ends the wait, since the server may answer registered or already
        // registered.
        runUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Registered as a tester") || ShadowToast.getTextOfLatestToast().startsWith("Already registered"));
    }
}
