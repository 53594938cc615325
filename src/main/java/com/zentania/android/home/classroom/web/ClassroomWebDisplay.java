/*
 * View contract that gives the presenter the page's WebView and control of the pull-to-refresh
 * spinner.
 */
package com.zentania.android.home.classroom.web;

import android.webkit.WebView;

import com.zentania.android.mvp.MvpView;

public interface ClassroomWebDisplay extends MvpView<ClassroomWebController> {

    WebView getWebView();

    void setRefreshing(boolean refreshing);

}
