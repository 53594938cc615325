/*
 * Fills a ClassroomWebView's web view and refresh layout fields from a view tree by id, and clears
 * them again on unbind.
 */
package com.zentania.android.home.classroom.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;

public class ClassroomWebView_ViewBinding<T extends ClassroomWebView> implements Unbinder {
  protected T target;

  @UiThread
  public ClassroomWebView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type, and it
    // names the quoted field in that error.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", BGARefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mRefreshLayout = null;

    this.target = null;
  }
}
