/*
 * Handles page-load events for a ByappsWebView through the owner's static accessors. On page start
 * it clears the debug info, shows the progress bar unless a swipe refresh is under way, rebuilds
 * the init script once when needsReload is set, and for http(s) pages on matching hosts posts
 * ScriptRunner to the UI thread. On page finish it records the URL, notifies the owner, and
 * applies the user agent once if debug info was set during the load. For the ShoppingLive page
 * type it switches the lower views by URL.
 */
package com.app.nizi;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import app.ui.ViewIds;

import java.net.MalformedURLException;
import java.net.URL;

class PageLoadClient extends ByappsWebView.BaseWebViewClient {
    final ByappsWebView owner;
    /**
     * When this is false, the client never injects the init script.
     */
    final Boolean injectScript;

    PageLoadClient(ByappsWebView owner, Boolean injectScript) {
        owner.super();
        this.owner = owner;
        this.injectScript = injectScript;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(ByappsWebView.getLogTag(owner), "mweb onPageFinished:" + url);
        super.onPageFinished(view, url);
        this.owner.lastAction = url;
        ByappsWebView.invokePageLoaded(owner);

        // Debug info is cleared on every page start, so it is non-empty only if it was set during
        // this load; it is applied once and then cleared again.
        if (!TextUtils.isEmpty(ByappsWebView.getDebugInfo(this.owner))) {
            this.owner.applyUserAgent(ByappsWebView.isWebviewDebug(this.owner), ByappsWebView.getDebugInfo(this.owner));
            ByappsWebView.setDebugInfo(this.owner, "");
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ByappsWebView.setDebugInfo(this.owner, "");
        if (!ByappsWebView.isSwipeRefreshing(this.owner) && ByappsWebView.getProgressBar(this.owner) != null) {
            ByappsWebView.showProgressBarFor(this.owner);
        }
        // The flag is reset before the rebuild, so each request rebuilds the script only once.
        if (this.owner.needsReload) {
            this.owner.needsReload = false;
            ByappsWebView.buildInitScriptFor(this.owner);
        }
        // The scheme check skips URLs that are not http or https, and an empty init script also
        // skips injection.
        if (this.injectScript && !ByappsWebView.getInitScript(this.owner).equals("") && (url.startsWith("http:") || url.startsWith("https:"))) {
            String hostname;
            try {
                hostname = new URL(url).getHost();
                if ("https://m.shop.example".contains(hostname) || "".contains(hostname) || "".contains(hostname) || "".contains(hostname) || "".contains(hostname) || "".contains(hostname)) {
                    ByappsWebView.getActivity(this.owner).runOnUiThread(new ScriptRunner(this));
                }

            } catch (MalformedURLException e) {
                // A malformed URL is rethrown as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        if (ByappsWebView.getPageType(this.owner).equals("ShoppingLive")) {

            if (url.contains("byapps/channels")) {
                this.owner.getRootView().findViewById(ViewIds.viewLowerS).setVisibility(View.VISIBLE);
                this.owner.getRootView().findViewById(ViewIds.viewLowerK1).setVisibility(View.GONE);
                this.owner.getRootView().findViewById(ViewIds.viewLowerJ1).setVisibility(View.GONE);
                this.owner.getRootView().findViewById(ViewIds.viewLowerI1).setVisibility(View.GONE);
            } else {
                this.owner.getRootView().findViewById(ViewIds.viewLowerS).setVisibility(View.GONE);

                // viewLowerJ1 is shown only on API 26 and later; on older versions it keeps its
                // current visibility.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    this.owner.getRootView().findViewById(ViewIds.viewLowerJ1).setVisibility(View.VISIBLE);

                this.owner.getRootView().findViewById(ViewIds.viewLowerK1).setVisibility(View.VISIBLE);
                this.owner.getRootView().findViewById(ViewIds.viewLowerI1).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // The new zoom scale is passed to the owner as its scroll ratio.
        ByappsWebView.setScrollRatio(this.owner, newScale);
    }
}
