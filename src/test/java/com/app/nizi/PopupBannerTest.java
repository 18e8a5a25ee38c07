/*
 * Robolectric tests of the start banner. Before each test, the shop's app_log answer gets banner
 * index 11, two images and two links, each list joined by "|"; after each test those fields are
 * emptied. launchedWithConsent() stores message consent and launches the main activity, and the
 * banner then appears in PopBannerRollingActivity. The tests cover the rolling pager, a tap's
 * click report and routing, an image with no link of its own, and the not-today button across a
 * restart.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.AppUtil;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PopupBannerTest extends AppHost {

    @Before
    public void startBanner() throws Exception {
        // Images and links pair by position: the first image links to the app-scheme shopNews
        // address, the second to a web event page.
        server.shop().getJSONObject("app_log").put("spop_idx", "11")
                .put("spop_img", server.url() + "/img/300x400_CC3333.png|" + server.url() + "/img/300x400_3366CC.gif")
                .put("spop_url", "byapps://shopNews|https://m.shop.example/event/2");
    }

    @After
    public void noBanner() throws Exception {
        server.shop().getJSONObject("app_log").put("spop_idx", "").put("spop_img", "").put("spop_url", "");
    }

    private MainActivity launchedWithConsent() {
        // Consent is stored before launch, so the start reads it.
        PreferenceStore.putBoolean(app(), "message", true);
        MainActivity main = launch();
        runUntil(() -> main.pageHolder != null);
        return main;
    }

    @Test
    public void theStartBannerRollsAndATapReportsTheClickAndRoutesTheLink() {
        launchedWithConsent();
        runUntil(() -> top() instanceof PopBannerRollingActivity);
        PopBannerRollingActivity popup = (PopBannerRollingActivity) top();
        ViewPager2 pager = popup.findViewById(ViewIds.bannerContainer);
        // Two pager items and a visible tab row show that both images roll.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, popup.findViewById(ViewIds.tabLayout).getVisibility());

        int clicks = server.received("app_popup.php").size();
        RecyclerView.Adapter adapter = pager.getAdapter();
        // The view holder is created and bound by hand for position 0, so the click lands on the
        // first image and its shopNews link.
        RecyclerView.ViewHolder banner = adapter.onCreateViewHolder(new FrameLayout(popup), 0);
        adapter.onBindViewHolder(banner, 0);
        banner.itemView.performClick();
        settle();
        runUntil(() -> server.received("app_popup.php").size() > clicks);
        Map<String, String> click = server.received("app_popup.php").get(clicks);
        assertEquals("click_pop", click.get("op"));
        assertEquals("11", click.get("idx"));
        assertTrue(popup.isFinishing() || popup.isDestroyed());
        assertTrue(top() instanceof WebviewActivity);
        // The click report carries op click_pop and index 11. The shopNews link must close the
        // popup and open WebviewActivity on the news_feed.php address.
        assertTrue(top().getIntent().getStringExtra("url").endsWith("/API6.1/news_feed.php"));
    }

    @Test
    public void anImageWithNoLinkOfItsOwnRollsWithTheOthers() throws Exception {
        // Here there is one link for two images, and the pager must still hold both images.
        server.shop().getJSONObject("app_log").put("spop_url", "https://m.shop.example/event/2");
        launchedWithConsent();
        runUntil(() -> top() instanceof PopBannerRollingActivity);
        assertEquals(2, ((ViewPager2) top().findViewById(ViewIds.bannerContainer)).getAdapter().getItemCount());
    }

    @Test
    public void notTodayKeepsTheBannerAwayForTheDay() {
        MainActivity main = launchedWithConsent();
        runUntil(() -> top() instanceof PopBannerRollingActivity);
        top().findViewById(ViewIds.rollingNotTodayBtn).performClick();
        settle();
        // Not today stores today's date under notToday and closes the banner.
        assertEquals(AppUtil.getTodayDate(), PreferenceStore.getString(app(), "notToday", ""));
        assertFalse(top() instanceof PopBannerRollingActivity);

        while (top() != null) { top().finish(); settle(); }
        MainActivity again = launch();
        runUntil(() -> top() == again && again.pageHolder != null);
        // After a full restart the app gets two more seconds, so a banner that shows late is still
        // caught.
        run(Duration.ofSeconds(2));
        assertFalse(top() instanceof PopBannerRollingActivity);
    }
}
