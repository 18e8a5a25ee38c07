package com.app.nizi;

import android.webkit.CookieManager;
import android.webkit.WebView;

class CookieFlushingClient extends ByappsWebView.BaseWebViewClient {
    final ByappsWebView owner;

    CookieFlushingClient(ByappsWebView owner1) {
        // Qualified super call: BaseWebViewClient is an inner class and needs its enclosing
        // ByappsWebView.
        owner1.super();
        this.owner = owner1;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // update CookieStorage
        CookieManager.getInstance().flush();
    }
}
