/*
 * Keeps each link navigation inside the same WebView by loading the URL itself and returning true
 * to cancel the default handling.
 */
package com.brivivo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InternalWebViewClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
