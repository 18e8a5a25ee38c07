/*
 * Tests WebviewActivity opened over a started main activity. An API page loads with an
 * Authorization header and the stored cookie, and clears its badge. A feed entry takes its title
 * from settings_links, and popup mode shows the navigator bar and its buttons. handleScheme turns
 * links into script runs, toasts or page loads. open sets the given intent's class to
 * WebviewActivity and returns the new top activity.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppUtil;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class WebWindowTest extends AppHost {

    private WebviewActivity open(Intent intent) {
        MainActivity main = started();
        main.startActivity(intent.setClass(main, WebviewActivity.class));
        settle();
        return (WebviewActivity) top();
    }

    private static ByappsWebView web(WebviewActivity window) {
        return (ByappsWebView) window.findViewById(ViewIds.webView);
    }

    @Test
    public void anApiPageGetsTheCookieTheHeaderAndClearsItsBadge() {
        // A badge of 2 is seeded so its reset to 0 can be seen.
        PreferenceStore.putInt(app(), "badge_news", 2);
        // The saved cookie has to reach the cookie manager for the server's host.
        AppUtil.saveDefaultPref(app(), "cookie", "session=abc");
        String url = server.url() + "/API6.1/news_feed.php";
        WebviewActivity window = open(new Intent().putExtra("isApi", true).putExtra("url", url));

        assertEquals(url, shadowOf(web(window)).getLastLoadedUrl());
        assertEquals("aid==1", shadowOf(web(window)).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(CookieManager.getInstance().getCookie(server.url()).contains("session=abc"));
        assertEquals(0, (int) PreferenceStore.getInt(window, "badge_news", 0));
        assertEquals(View.VISIBLE, window.findViewById(ViewIds.topBar).getVisibility());
        // The title comes from the stored settings, not from the page.
        assertEquals("News", ((TextView) window.findViewById(ViewIds.titleText)).getText().toString());
    }

    @Test
    public void aFeedEntryWithAnEmptyLinkKeepsTheFeed() {
        MainActivity main = started();
        // The link entry has the label Brand news and an empty link field, so the window stays on
        // the feed URL and uses that label as its title.
        PreferenceStore.putString(main, "settings_links", "Brand news{}{|}Y{}default");
        PreferenceStore.putString(main, "settings_menu", "news{}{|}pms{}Push messages");
        String url = server.url() + "/API6.1/news_feed.php";
        main.startActivity(new Intent(main, WebviewActivity.class).putExtra("isApi", true).putExtra("url", url));
        settle();
        WebviewActivity window = (WebviewActivity) top();
        assertEquals(url, shadowOf(web(window)).getLastLoadedUrl());
        assertEquals("Brand news", ((TextView) window.findViewById(ViewIds.titleText)).getText().toString());
    }

    @Test
    public void popupModeAndItsButtons() {
        String popup = server.url() + "/API6.1/app_popup.php";
        // isTopbar false selects popup mode: the navigator bar is shown and the top bar is gone.
        WebviewActivity window = open(new Intent().putExtra("isTopbar", false).putExtra("url", popup));
        assertEquals(View.VISIBLE, window.findViewById(ViewIds.navigatorBar).getVisibility());
        assertEquals(View.GONE, window.findViewById(ViewIds.topBar).getVisibility());
        window.findViewById(ViewIds.leftButton).performClick();
        // The left button stores today's date under notToday and closes the popup.
        assertEquals(AppUtil.getTodayDate(), PreferenceStore.getString(window, "notToday", ""));
        assertTrue(window.isFinishing());
        settle();

        String finish = server.url() + "/API6.1/app_finish_popup.php";
        WebviewActivity finishPopup = open(new Intent().putExtra("isTopbar", false).putExtra("url", finish));
        // The finish popup's right button reads Exit and closes the window.
        assertEquals("Exit", ((Button) finishPopup.findViewById(ViewIds.rightButton)).getText().toString());
        // Back on its first page does nothing.
        finishPopup.onBackPressed();
        assertFalse(finishPopup.isFinishing());
        finishPopup.findViewById(ViewIds.rightButton).performClick();
        assertTrue(finishPopup.isFinishing());
    }

    @Test
    public void handleSchemeRoutesItsLinks() {
        WebviewActivity window = open(new Intent().putExtra("url", "https://m.shop.example/page"));
        ByappsWebView web = web(window);
        window.handleScheme("byapps://js_history.back()");
        // A short run lets the evaluation post.
        run(Duration.ofMillis(50));
        // The js_ prefix runs the rest of the link as JavaScript.
        assertEquals("history.back()", shadowOf(web).getLastEvaluatedJavascript());
        window.handleScheme("byapps://clearCache");
        assertEquals("The cache has been cleared.", ShadowToast.getTextOfLatestToast());
        window.handleScheme("byapps://deBug");
        assertEquals("Debugging Enabled", ShadowToast.getTextOfLatestToast());
        window.handleScheme("byapps://m.shop.example/event/4");
        // Any other link in the app's scheme loads with the scheme replaced by http, keeping host
        // and path.
        assertEquals("http://m.shop.example/event/4", shadowOf(web).getLastLoadedUrl());
        window.handleScheme("https://m.shop.example/other");
        // An https link loads unchanged.
        assertEquals("https://m.shop.example/other", shadowOf(web).getLastLoadedUrl());
    }
}
