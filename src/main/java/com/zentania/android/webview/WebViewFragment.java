/*
 * Reads the url from the fragment arguments and builds a WebView with JavaScript and DOM storage
 * enabled. It loads the url when the view is created and destroys the WebView when the view is
 * torn down.
 */
package com.zentania.android.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A page of a pager that shows one web address (e.g. the course introduction) in a WebView;
 * links open inside the same view.
 */
public class WebViewFragment extends Fragment {
    public static final String ARG_URL = "url";

    protected WebView webView;

    /**
     * Keeping the url in the arguments means it is available again when the system recreates the
     * fragment.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        // An empty address leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // The field is cleared so nothing touches the destroyed view; the next onCreateView
            // builds a new one.
            webView = null;
        }
        super.onDestroyView();
    }
}
