package com.zentania.android.webview;

import android.webkit.WebView;

/**
 * The no-op {@link WebChromeCallback}: geolocation stays refused unless a subclass allows it.
 */
public class EmptyWebChromeCallback implements WebChromeCallback {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public boolean isGeolocationEnabled() {
        return false;
    }
}
