/*
 * Extends the ByappsWebView client so that, after the base handling of each finished page, the
 * CookieManager is flushed and that page's cookies are written to persistent storage.
 */
package com.app.nizi;

import android.webkit.CookieManager;
import android.webkit.WebView;

class CookieFlushingClient extends ByappsWebView.BaseWebViewClient {
    final ByappsWebView owner;

    CookieFlushingClient(ByappsWebView owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // update CookieStorage
        CookieManager.getInstance().flush();
    }
}
