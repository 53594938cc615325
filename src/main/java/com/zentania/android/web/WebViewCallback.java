/*
 * Lets a page view tell its presenter when its WebView is configured and when a download starts.
 */
package com.zentania.android.web;

import android.webkit.WebView;

public interface WebViewCallback {
    void onWebViewReady(WebView webView);

    void onDownloadStart(String url, String userAgent,
                         String contentDisposition, String mimetype,
                         long contentLength);
}
