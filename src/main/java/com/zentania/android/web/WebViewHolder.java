/*
 * Gives a presenter access to the WebView owned by its view.
 */
package com.zentania.android.web;

import android.webkit.WebView;

public interface WebViewHolder {
    WebView getWebView();
}
