package com.zentania.android.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a screen hears from the in-app web view and its JavaScript bridge.
 */
public interface WebViewCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /** The page finished loading (the second argument is the page's url or title). */
    void onPageFinished(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /** True when the screen handled the url and the web view must not load it. */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /** True when the screen took over the request. */
    boolean shouldInterceptRequest(WebView view, String url);

    /** A url was loaded into the web view. */
    void onUrlLoaded(WebView view, String url);

    void onUrlChanged(String url);

    void onScriptLoaded(String script);

    /** The page asked the app to load a url. */
    void onLoadUrl(String url);

    /** The page needs a logged-in user; url is where to return. */
    void onLoginRequired(String url);

    void onPayStart();

    void onPayOrder(int from, String orderType);

    void onPaySuccessClose(boolean close);

    void onRequestAudioFocus();
}
