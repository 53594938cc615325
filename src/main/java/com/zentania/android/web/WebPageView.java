/*
 * Binds a layout WebView to a WebPagePresenter and configures it. The constructor finds the
 * WebView by id, creates the presenter, applies settings and signals readiness, then installs a
 * download listener, in that order. The presenter is used as the WebViewCallback that receives
 * onWebViewReady and download events.
 */
package com.zentania.android.web;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltario.bang.R;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.mvp.EmptyStateView;
import com.zentania.android.mvp.ViewHost;

public class WebPageView extends EmptyStateView implements WebViewHolder {

    protected WebView webView;

    /**
     * Layout id of the WebView: R.id.webView unless the three-argument constructor supplies
     * another.
     */
    protected int webViewId;

    protected WebViewCallback callback;

    public WebPageView(@NonNull ViewHost host, View view) {
        this(host, view, R.id.webView);

    }

    public WebPageView(@NonNull ViewHost host, View view, int id) {
        super(host, view);
        this.webViewId = id;
        // The super constructor already ran onPayClick before the id was set.
        webView = (WebView) view.findViewById(webViewId);

        // initView must run before initTitleBar, because initTitleBar reads the callback from the
        // presenter that initView creates.
        initView();
        initTitleBar();
        getTracker();

    }

    @Override
    public void initView() {
        presenter = new WebPagePresenter(host, this);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        webView = (WebView) view.findViewById(webViewId);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if(presenter != null) {
            // The presenter's get2 result is used as the WebViewCallback. If there is no
            // presenter, callback stays null and onWebViewReady is skipped.
            this.callback = (WebViewCallback) presenter.get2();
        }

        final Activity activity = host.getActivity();

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings settings = webView.getSettings();
        // Keeps the WebView default user agent and appends the app-specific suffix from
        // CommonUiUtil.
        settings.setUserAgentString(settings.getUserAgentString() + CommonUiUtil.getUserAgent(activity));
        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLightTouchEnabled(true);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(activity.getFilesDir().getPath());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources on Lollipop
            // and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);

        // Hardware layers are used on KitKat and later and software layers from Honeycomb up to
        // KitKat; older devices keep the default layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if(callback != null) {
            // Called last so that the presenter attaches its clients to a fully configured
            // WebView.
            callback.onWebViewReady(webView);
        }

    }

    @Override
    public void getTracker() {
        super.getTracker();

        // The callback is read when a download starts, not when the listener is set, so a null
        // callback simply drops the event.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (callback != null) {
                    callback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    @Override
    public WebView getWebView() {
        return webView;
    }


}
