package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.ImageView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.CustomDialog;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest extends AppHost {

    /**
     * Taps a tab by sending an ACTION_UP touch event straight to the view stored under "btn" in
     * that tab's map. The cast expects each entry of tabViews to be a HashMap, and an index past
     * the tab count throws. settle() lets the work posted by the tap run before the caller
     * asserts.
     */
    private void tapTab(TabMenu tabs, int index) {
        View icon = (View) ((HashMap) tabs.tabViews.get(index)).get("btn");
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /**
     * Builds the smallest request the link routing needs: a main-frame GET with a user gesture, no
     * redirect and no headers, around the given URL.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * Calls the web view client's shouldOverrideUrlLoading directly, as the view would on a
     * navigation. True means the app took the link itself; false leaves the view to load it. The
     * 100 ms run lets posted results such as toasts and started activities happen before the
     * caller checks them.
     */
    private boolean route(ByappsWebView web, String url) {
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(url));
        run(Duration.ofMillis(100));
        return handled;
    }

    @Test
    public void tabsAndLinksDoWhatTheyName() {
        MainActivity main = started();
        ByappsWebView web = main.pageHolder.webView;
        TabMenu tabs = main.pageHolder.tabMenu;

        tapTab(tabs, 1);                      // cart: its link
        assertEquals("https://m.shop.example/order/basket.html", shadowOf(web).getLastLoadedUrl());
        tapTab(tabs, 0);                      // home: homeurl
        assertEquals("https://m.shop.example/", shadowOf(web).getLastLoadedUrl());
        tapTab(tabs, 2);                      // news: the feed in the web window
        assertTrue(top() instanceof WebviewActivity);
        // The news tab opens a WebviewActivity whose url extra ends in the API's news feed path.
        // Finishing it and settling returns to the main screen before the next tab is tapped.
        assertTrue(top().getIntent().getStringExtra("url").endsWith("/API6.1/news_feed.php"));
        top().finish();
        settle();
        tapTab(tabs, 3);                      // settings
        assertTrue(top() instanceof SettingsActivity);
        top().finish();
        settle();

        // onTabClick is called with an action name and an empty argument, the same entry point a
        // tab press reaches.
        web.onTabClick("reload", "");
        assertTrue(shadowOf(web).getReloadInvocations() > 0);
        web.onTabClick("share", "");
        settle();
        // Sharing is only checked as a chooser intent sent out of the app.
        assertTrue(outside.stream().anyMatch(i -> Intent.ACTION_CHOOSER.equals(i.getAction())));

        // A web link loads in the view; byapps:// links go to the app.
        assertFalse(route(web, "https://m.shop.example/product/2"));
        assertTrue(route(web, "byapps://js_alert(1)"));
        assertEquals("alert(1)", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(route(web, "byapps://clearCache"));
        assertEquals("The cache has been cleared.", ShadowToast.getTextOfLatestToast());
        assertTrue(route(web, "byapps://deBug"));
        assertEquals("Debugging Enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(route(web, "byapps://m.shop.example/event/3"));
        assertEquals("https://m.shop.example/event/3", shadowOf(web).getLastLoadedUrl());
        // A banner link with no code after it stays on the page.
        ((ByappsWebView.Bridge) shadowOf(web).getJavascriptInterface("byappsApp")).handleLink("byapps://bannerLink", false);
        // The 100 ms run gives any load posted by the bridge call time to happen, so the unchanged
        // URL shows that nothing was loaded.
        run(Duration.ofMillis(100));
        assertEquals("https://m.shop.example/event/3", shadowOf(web).getLastLoadedUrl());
        // For safari? the URL after the question mark leaves the app as an outside intent's data.
        assertTrue(route(web, "byapps://safari?https://www.example.org/"));
        assertTrue(outside.stream().anyMatch(i -> "https://www.example.org/".equals(i.getDataString())));
        // For window? the URL after the question mark opens in a WebviewActivity and arrives as
        // its url extra.
        assertTrue(route(web, "byapps://window?https://m.shop.example/popup.html"));
        assertTrue(top() instanceof WebviewActivity);
        assertEquals("https://m.shop.example/popup.html", top().getIntent().getStringExtra("url"));
        top().finish();
        settle();
        assertTrue(route(web, "byapps://showSettings"));
        assertTrue(top() instanceof SettingsActivity);
    }

    @Test
    public void prevAndNextTabsWithTheShopsIconsFollowTheHistory() throws Exception {
        JSONObject settings = server.shop().getJSONObject("app_log");
        String tabSet = settings.getString("tab_menu_set");
        // The bar gets prev as its first tab and next as its last. The original set is restored as
        // soon as the app has started, so later tests get the usual menu even if an assertion here
        // fails.
        settings.put("tab_menu_set", "prev{}{}arrow_left{|}home{}https://m.shop.example/{|}next{}{}arrow_right");
        MainActivity main;
        try {
            main = started();
        } finally {
            settings.put("tab_menu_set", tabSet);
        }
        ByappsWebView web = main.pageHolder.webView;
        TabMenu tabs = main.pageHolder.tabMenu;
        // Only the bar's own layout is in the menu; the tabs are in its container.
        assertEquals(1, tabs.getChildCount());
        ImageView prev = (ImageView) ((HashMap) tabs.tabViews.get(0)).get("btn");
        // With no history the prev tab is marked disable "Y", and its icon is drawn at alpha 90
        // out of 255.
        assertEquals("Y", ((HashMap) tabs.items.get(0)).get("disable"));
        assertEquals(90, prev.getImageAlpha());

        // Two pushed entries give the view a back history. Calling onPageFinished makes the app
        // check it again, which enables prev: disable "N" and full alpha 255.
        shadowOf(web).pushEntryToHistory("https://m.shop.example/a");
        shadowOf(web).pushEntryToHistory("https://m.shop.example/b");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.shop.example/b");
        assertEquals("N", ((HashMap) tabs.items.get(0)).get("disable"));
        assertEquals(255, prev.getImageAlpha());
    }

    @Test
    public void backGoesBackThenAsksThenRunsTheExitOrder() throws Exception {
        JSONObject settings = server.shop().getJSONObject("app_log");
        // The epop settings give the shop an exit popup with an index, an image on the test server
        // and a link. They are emptied in finally.
        settings.put("epop_idx", "7").put("epop_img", server.url() + "/img/300x400_CC3333.png").put("epop_url", "https://m.shop.example/event/7");
        try {
            MainActivity main = started();
            ByappsWebView web = main.pageHolder.webView;
            shadowOf(web).pushEntryToHistory("https://m.shop.example/a");
            shadowOf(web).pushEntryToHistory("https://m.shop.example/b");
            main.onBackPressed();
            // The check passes on either a recorded goBack call or a history that is already gone.
            assertTrue(shadowOf(web).getGoBackInvocations() > 0 || !web.canGoBack());
            // Emptying the history leaves the next Back nowhere to go, so it reaches the exit
            // steps.
            web.clearHistory();

            // One Back with no history only asks for a second.
            main.onBackPressed();
            settle();
            assertEquals("Press Back again to exit.", ShadowToast.getTextOfLatestToast());
            assertTrue(top() == main && !main.isFinishing());

            // The second within 2 s: the exit banner first.
            main.onBackPressed();
            settle();
            assertTrue(top() instanceof PopBannerRollingActivity);
            assertTrue(top().getIntent().getStringExtra("apiurl").endsWith("/API6.1/app_finish_popup.php"));
            top().finish();
            settle();

            // Then the exit confirmation; yes closes the app.
            run(Duration.ofMillis(2100));
            main.onBackPressed();
            main.onBackPressed();
            assertTrue(dialog() instanceof CustomDialog && dialog().isShowing());
            click(dialog(), ViewIds.dialogPositiveButton);
            assertTrue(main.isFinishing());
        } finally {
            settings.put("epop_idx", "").put("epop_img", "").put("epop_url", "");
        }
    }
}
