/*
 * Evaluates the owner's init script in its WebView and ignores the result; PageLoadClient posts it
 * to the UI thread.
 */
package com.app.nizi;

class ScriptRunner implements Runnable {
    final PageLoadClient client;

    ScriptRunner(PageLoadClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ByappsWebView.getWebView(client.owner).evaluateJavascript(ByappsWebView.getInitScript(client.owner),
                null);
    }
}
