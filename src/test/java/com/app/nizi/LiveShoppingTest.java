/*
 * Robolectric tests of the live shopping screens. openChannel() takes the JavaScript bridge that
 * the main page's web view registers as "byappsApp" and calls openLive with a channel URL. It
 * waits for ShoppingLive or ShoppingLive2 to be on top and returns the instance held in
 * ShoppingLive's static appContext. The first test follows the channel to the broadcast screen and
 * checks the app_live.php request, the loaded URL, the picture-in-picture callbacks and the sound
 * icon. The second test checks which lower control bar shows for a channel URL and which for a
 * product URL.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class LiveShoppingTest extends AppHost {

    private ShoppingLive openChannel() {
        MainActivity main = started();
        ByappsWebView.Bridge page = (ByappsWebView.Bridge) shadowOf(main.pageHolder.webView).getJavascriptInterface("byappsApp");
        page.openLive("https://m.shop.example/byapps/channels/1");
        runUntil(() -> top() instanceof ShoppingLive || top() instanceof ShoppingLive2);
        // The instance is read from the static field, not from top(), because the wait can end
        // with ShoppingLive2 already on top.
        return (ShoppingLive) ShoppingLive.appContext;
    }

    @Test
    public void aLiveChannelOpensTheBroadcastAndPipTellsThePage() {
        // The request count is taken before opening, so get(asked) below is the request this
        // channel sent.
        int asked = server.received("app_live.php").size();
        ShoppingLive channel = openChannel();
        runUntil(() -> top() instanceof ShoppingLive2);
        Map<String, String> request = server.received("app_live.php").get(asked);
        assertEquals("6.2.2", request.get("byapps_core_ver"));
        ShoppingLive2 live = (ShoppingLive2) top();
        ByappsWebView liveWeb = live.findViewById(ViewIds.webView);
        assertEquals("https://m.shop.example/live/broadcast/1", shadowOf(liveWeb).getLastLoadedUrl());

        // Entering picture-in-picture must store "Y" under pipstatus, hide the PiP container and
        // evaluate pipact('Y') in the live page; leaving it must evaluate pipact('N'). Each change
        // gets 50 ms of run time before the checks.
        live.onPictureInPictureModeChanged(true, new Configuration());
        run(Duration.ofMillis(50));
        assertEquals("Y", PreferenceStore.getString(live, "pipstatus", ""));
        assertEquals(View.GONE, live.findViewById(ViewIds.pipContainer).getVisibility());
        assertEquals("pipact('Y');", shadowOf(liveWeb).getLastEvaluatedJavascript());
        live.onPictureInPictureModeChanged(false, new Configuration());
        run(Duration.ofMillis(50));
        assertEquals("pipact('N');", shadowOf(liveWeb).getLastEvaluatedJavascript());

        // The page's sound state swaps the icon.
        ((ByappsWebView.Bridge) shadowOf(liveWeb).getJavascriptInterface("byappsApp")).updateSoundIcon(false);
        run(Duration.ofMillis(50));
        // updateSoundIcon(false) arrives through the live page's own bridge, not the main page's,
        // and must set the sound-off drawable on soundIcon.
        assertEquals(app.ui.DrawableIds.soundOffIcon, shadowOf(((android.widget.ImageView) live.findViewById(ViewIds.soundIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theChannelControlsFollowTheUrl() {
        ShoppingLive channel = openChannel();
        ByappsWebView web = channel.findViewById(ViewIds.webView);
        // onPageStarted is called directly on the client, so the bars switch on the URL alone,
        // with no real load. The channels path shows viewLowerS and hides viewLowerK1; the product
        // path does the reverse.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.shop.example/byapps/channels/1", null);
        assertEquals(View.VISIBLE, channel.findViewById(app.ui.ViewIds.viewLowerS).getVisibility());
        assertEquals(View.GONE, channel.findViewById(app.ui.ViewIds.viewLowerK1).getVisibility());
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.shop.example/product/1", null);
        assertEquals(View.GONE, channel.findViewById(app.ui.ViewIds.viewLowerS).getVisibility());
        assertEquals(View.VISIBLE, channel.findViewById(app.ui.ViewIds.viewLowerK1).getVisibility());
    }
}
