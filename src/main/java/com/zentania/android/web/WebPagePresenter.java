/*
 * Drives a WebView page screen: it reads the target URL from the launching Intent, loads it when
 * setHasOptionsMenu runs, and attaches the web clients once the view reports its WebView ready.
 * Before each load the URL host is checked against TRUSTED_HOSTS and ApiUrls. A match adds the
 * RestClient token as an Authorization header and turns on geolocation through the chrome
 * listener. The trustedHost field is written by loadUrl2 and read later by isGeolocationEnabled.
 */
package com.zentania.android.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.weltario.bang.JsBridgeHandler;
import com.zentania.android.mvp.AnalyticsPresenter;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.webview.EmptyWebChromeCallback;
import com.zentania.android.webview.EmptyWebViewCallback;
import com.zentania.android.webview.FileChooserChromeClient;
import com.zentania.android.webview.InterceptingWebViewClient;
import com.zentania.android.webview.WebChromeCallback;
import com.daldaza.RestClient;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.system.SystemUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebPagePresenter extends AnalyticsPresenter implements WebViewCallback {

    public static final String LOG_TAG = "learnappWebView";
    public static final String URL_EXTRA = "url";

    public static final String DATA_EXTRA = "data";
    public static final String AUTH_HEADER = "Authorization";

    protected String url;
    protected WebViewHolder pageView;
    /**
     * Holds the result of the latest loadUrl2 host check. It starts false, so geolocation stays
     * off until a trusted page is loaded.
     */
    private boolean trustedHost = false;

    protected com.zentania.android.webview.WebViewCallback webViewClient;
    protected WebChromeCallback chromeListener;

    /**
     * Each entry is matched against the URL host either exactly or as a dot-separated suffix, so
     * m.studyhub.example matches studyhub.example but notstudyhub.example does not.
     */
    public static final String[] TRUSTED_HOSTS = {"learnapp.example", "studyhub.example","203.0.113.10:81","live.learnapp.example"};

    public WebPagePresenter(ViewHost host, MvpView view) {
        super(host, view);
        if(view != null) {
            this.pageView = (WebViewHolder) view.get2();
        }
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        webViewClient = new EmptyWebViewCallback() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(view, url);
            }
        };

        chromeListener = new EmptyWebChromeCallback() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {

            }

            @Override
            public boolean isGeolocationEnabled() {
                return trustedHost;
            }
        };
    }

    public void readIntent(Intent intent) {
        if (intent != null) {
            // The URL sits inside a Bundle stored under DATA_EXTRA, not directly on the Intent
            // under URL_EXTRA.
            url = intent.getBundleExtra(DATA_EXTRA).getString(URL_EXTRA);
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);

        // Loading is deferred to this point, so readIntent must run first; otherwise url is null
        // and nothing loads.
        loadUrl2(this.url);
    }

    protected void loadUrl2(String url) {
        if (pageView != null) {
            try {
                Map extraHeaders = new HashMap();
                if (!TextUtils.isEmpty(url)) {
                    final URL link = new URL(url);
                    final String host = link.getHost();
                    // Reset on every load so that a trusted page does not leave the flag set for a
                    // later untrusted one.
                    trustedHost = false;
                    for (final String trustedHost : TRUSTED_HOSTS) {
                        // match the domain itself or a subdomain of it
                        if (host.equals(trustedHost) || host.endsWith("." + trustedHost)) {
                            this.trustedHost = true;
                            break;
                        }
                    }

                    if(!trustedHost) {
                        trustedHost = ApiUrls.isKnownHost(host);
                    }

                    if(trustedHost) {
                        extraHeaders.put(AUTH_HEADER, RestClient.getToken());
                    }

                    DebugLog.log(LOG_TAG, "now webview url --->" + url);
                    // When the host is not trusted, the headers map stays empty and the page loads
                    // without a token.
                    pageView.getWebView().loadUrl(url, extraHeaders);
                }

            } catch (Exception ex) {
                // new URL throws on a malformed string; the exception is logged here and loadUrl
                // is never called, so the current page stays as it is.
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onWebViewReady(WebView webView) {
        final Activity activity = host.getActivity();

        webView.setWebViewClient(new InterceptingWebViewClient(webViewClient));

        final String jsBridge = JsBridgeHandler.readJsBridgeScript(activity);

        webView.setWebChromeClient(new FileChooserChromeClient(host, jsBridge, chromeListener));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the app is built debuggable and the
            // device runs KitKat or later.
            if ((0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    public boolean shouldOverrideUrl(WebView webView, String url) {
        DebugLog.log("shouldOverrideUrlLoading url ------->" + url);
        // Returning false lets the WebView load every link itself; a subclass can override this to
        // intercept links.
        return false;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        SystemUtils.openUrl(host.getActivity(), url);
    }
}
