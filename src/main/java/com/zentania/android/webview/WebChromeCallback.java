package com.zentania.android.webview;

import android.webkit.WebView;

/**
 * What a screen hears from {@link FileChooserChromeClient}: load progress, the page title, and
 * whether the page may ask for the device location.
 */
public interface WebChromeCallback {

    /** newProgress goes from 0 to 100. */
    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    /** True lets the page's geolocation prompt through (for trusted hosts only). */
    boolean isGeolocationEnabled();
}
