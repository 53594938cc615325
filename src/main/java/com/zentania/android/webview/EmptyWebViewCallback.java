/*
 * Implements every WebViewCallback method as a no-op, so a screen can subclass it and override
 * only what it uses. With InterceptingWebViewClient, the two false answers mean the web view loads
 * each url and request itself.
 */
package com.zentania.android.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * A {@link WebViewCallback} that ignores everything, for screens that override only the
 * events they need; the web view then loads every url itself.
 */
public class EmptyWebViewCallback implements WebViewCallback {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False makes InterceptingWebViewClient call onUrlLoaded and leave the url to the default
        // client.
        return false;
    }

    @Override
    public boolean shouldInterceptRequest(WebView view, String url) {
        // False means the request goes to the network, so no empty response is returned.
        return false;
    }

    @Override
    public void onUrlLoaded(WebView view, String url) {
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onScriptLoaded(String script) {
    }

    @Override
    public void onLoadUrl(String url) {
    }

    @Override
    public void onLoginRequired(String url) {
    }

    @Override
    public void onPayStart() {
    }

    @Override
    public void onPayOrder(int from, String orderType) {
    }

    @Override
    public void onPaySuccessClose(boolean close) {
    }

    @Override
    public void onRequestAudioFocus() {
    }
}
