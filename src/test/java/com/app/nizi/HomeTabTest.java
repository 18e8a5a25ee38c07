/*
 * Tests the landing home tab. app_landing is set to "Y" before each test and back to "N" after it.
 * home() sets the message preference, launches the app and waits until the home fragment has a
 * view. The product list loads page by page from app_landing.php, each request carrying the page
 * number in "next": the start asks for 1, and reaching the footer asks for the next page until the
 * last. A page whose request fails is asked for again on the next scroll.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.HomeFragment;
import app.ui.LandingAdapter;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppHost {

    @Before
    public void landingOn() throws Exception {
        server.shop().getJSONObject("app_log").put("app_landing", "Y");
    }

    @After
    public void landingOff() throws Exception {
        server.shop().getJSONObject("app_log").put("app_landing", "N");
    }

    private MainActivity main;

    private HomeFragment home() {
        PreferenceStore.putBoolean(app(), "message", true);
        main = launch();
        // The launch is done once the main activity is on top, its pageHolder exists and the home
        // fragment has created its view.
        runUntil(() -> top() == main && main.pageHolder != null && main.pagerAdapter.getHomeFragment().getView() != null);
        return main.pagerAdapter.getHomeFragment();
    }

    private static LandingAdapter products(HomeFragment home) {
        return (LandingAdapter) ((RecyclerView) home.getView().findViewById(ViewIds.productList)).getAdapter();
    }

    @Test
    public void theStartShowsTheHomeTabFromTheServerAndLinksShowTheWebPage() {
        int asked = server.received("app_landing.php").size();
        HomeFragment home = home();
        // The first page gives four products, and its request carries next "1".
        runUntil(() -> products(home).getItemCount() == 4);
        assertEquals("1", server.received("app_landing.php").get(asked).get("next"));
        // The app opens on the home tab, its guide shown, the shop's page loaded behind it.
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals("https://m.shop.example/", shadowOf(main.pageHolder.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, home.getView().findViewById(ViewIds.guideLayout).getVisibility());
        home.getView().findViewById(ViewIds.guideClose).performClick();
        // Closing the guide stores "Y" under guideyn.
        assertEquals("Y", PreferenceStore.getString(main, "guideyn", ""));
        // A link handed in (a push's or a shortcut's openurl) shows the web page.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("openurl", "https://m.shop.example/event"));
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("https://m.shop.example/event", shadowOf(main.pageHolder.webView).getLastLoadedUrl());
        // The pager goes back to the home tab before that tab's views are read.
        main.viewPager.setCurrentItem(0, false);
        View nav = home.getView().findViewById(ViewIds.naviBar);
        assertEquals(Color.WHITE, ((ColorDrawable) nav.getBackground()).getColor());
        assertEquals(2, ((ViewPager) home.getView().findViewById(ViewIds.bannerPager)).getAdapter().getCount());

        RecyclerView list = home.getView().findViewById(ViewIds.productList);
        LandingAdapter.LandingViewHolder row = products(home).onCreateViewHolder(list, 0);
        products(home).onBindViewHolder(row, 0);
        assertEquals("Linen shirt", row.titleView.getText().toString());
        // The price is shown with a thousands separator.
        assertEquals("39,000", row.priceView.getText().toString());
        row.row.performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("https://m.shop.example/product/1", shadowOf(main.pageHolder.webView).getLastLoadedUrl());
    }

    @Test
    public void scrollingToTheFooterLoadsPagesUntilTheLast() {
        HomeFragment home = home();
        runUntil(() -> products(home).getItemCount() == 4);
        int asked = server.received("app_landing.php").size();
        NestedScrollView scroll = home.getView().findViewById(ViewIds.scrollView);
        // Scrolling to the bottom reaches the footer and asks for page 2, which takes the list
        // from four products to six; the scroll back to the top comes before the next scroll down.
        scroll.scrollTo(0, 100000);
        scroll.scrollTo(0, 0);
        runUntil(() -> products(home).getItemCount() == 6);
        assertEquals("2", server.received("app_landing.php").get(asked).get("next"));

        int all = server.received("app_landing.php").size();
        // Another scroll to the bottom sends no request within 500 ms and the count stays at six,
        // so page 2 is the last.
        scroll.scrollTo(0, 100000);
        run(Duration.ofMillis(500));
        assertEquals(all, server.received("app_landing.php").size());
        assertTrue(products(home).getItemCount() == 6);
    }

    @Test
    public void aPageThatFailsIsAskedAgainAndAnUnknownTopBarKeyShowsNoIcon() throws Exception {
        JSONObject landing = server.shop().getJSONObject("landing");
        // wishlist is a top bar key the home tab does not know. The original value is restored in
        // finally once the tab has loaded.
        landing.put("navi_right", "wishlist{}https://m.shop.example/wish");
        HomeFragment home;
        try {
            home = home();
            runUntil(() -> products(home).getItemCount() == 4);
        } finally {
            landing.put("navi_right", "settings{}");
        }
        // An unknown key leaves the right icon without a drawable.
        assertNull(((ImageView) home.getView().findViewById(ViewIds.naviRight)).getDrawable());

        NestedScrollView scroll = home.getView().findViewById(ViewIds.scrollView);
        int asked = server.received("app_landing.php").size();
        // While the server is down, the request for page 2 is recorded but adds no products. Once
        // it is back up, the next scroll asks for page 2 again, at index asked + 1.
        server.setDown(true);
        try {
            scroll.scrollTo(0, 100000);
            scroll.scrollTo(0, 0);
            runUntil(() -> server.received("app_landing.php").size() > asked);
            run(Duration.ofMillis(500));
        } finally {
            server.setDown(false);
        }
        scroll.scrollTo(0, 100000);
        scroll.scrollTo(0, 0);
        runUntil(() -> products(home).getItemCount() == 6);
        assertEquals("2", server.received("app_landing.php").get(asked + 1).get("next"));
    }
}
