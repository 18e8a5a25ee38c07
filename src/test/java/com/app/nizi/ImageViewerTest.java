/*
 * Opens TouchImageViewActivity through the bridge's openImageViewer and checks its page counter,
 * its zoom limit and its loading dialog. A string made of a count and URLs joined by | gives the
 * viewer several pages; a single URL gives it one. The zoom limit is read from the static maxZoom:
 * 3 with three images, 4 with one. The loading dialog closes even when the image cannot be loaded.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends AppHost {

    /**
     * Starts the app, calls the page bridge and waits until the viewer is the top activity.
     */
    private TouchImageViewActivity open(String imgurl) {
        MainActivity main = started();
        ByappsWebView.Bridge page = (ByappsWebView.Bridge) shadowOf(main.pageHolder.webView).getJavascriptInterface("byappsApp");
        page.openImageViewer(imgurl);
        runUntil(() -> top() instanceof TouchImageViewActivity);
        return (TouchImageViewActivity) top();
    }

    private String img(String color) {
        return server.url() + "/img/120x90_" + color + ".png";
    }

    @Test
    public void threeImagesAndTheCounterFollowsThePage() {
        TouchImageViewActivity viewer = open("3|" + img("CC3333") + "|" + img("33CC33") + "|" + img("3333CC"));
        assertEquals(3, TouchImageViewActivity.maxZoom);
        TextView counter = viewer.findViewById(ViewIds.pageCounter);
        assertEquals("1 / 3", counter.getText().toString());
        // The loading dialog is shown first and hidden once loading is over.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().contains(TouchImageViewActivity.loadingDialog));
        runUntil(() -> !TouchImageViewActivity.loadingDialog.isShowing());
        // Zoom stops at the maximum the page gave.
        TouchImageView image = viewer.findViewById(ViewIds.touchImageView);
        // Asking for 10x zoom stops at the maximum of 3.
        image.setZoom(10f);
        assertEquals(3f, image.getCurrentZoom(), 0.01f);

        ViewPager pager = viewer.findViewById(ViewIds.imagePager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to the third page changes the counter to "3 / 3".
        pager.setCurrentItem(2);
        assertEquals("3 / 3", counter.getText().toString());

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void oneImageZoomsFourTimesAndAFailedImageStillClosesTheLoading() {
        // The server has nothing at this path, and a single image gets a maximum zoom of 4.
        open(server.url() + "/nothing-here.png");
        assertEquals(4, TouchImageViewActivity.maxZoom);
        runUntil(() -> !TouchImageViewActivity.loadingDialog.isShowing());
        assertFalse(TouchImageViewActivity.loadingDialog.isShowing());
    }
}
