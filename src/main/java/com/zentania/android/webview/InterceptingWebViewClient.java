package com.zentania.android.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of the in-app web views: passes page events on to a
 * {@link WebViewCallback}, which may take over a url (shouldOverrideUrlLoading) or a request
 * (shouldInterceptRequest: the request is then answered with an empty response).
 */
public class InterceptingWebViewClient extends WebViewClient {

    private final WebViewCallback callback;

    public InterceptingWebViewClient(WebViewCallback callback) {
        this.callback = callback != null ? callback : new EmptyWebViewCallback();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (callback.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        callback.onUrlLoaded(view, url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (callback.shouldInterceptRequest(view, url)) {
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStarted(view, url, favicon);
        callback.onUrlChanged(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinished(view, url);
        callback.onReceivedTitle(view, view.getTitle());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        callback.onReceivedError(view, errorCode, description, failingUrl);
    }
}
