/*
 * Assigns ActivityFragment's pull-to-refresh scroll view, looked up by id in a view tree, and
 * clears it again on unbind.
 */
package com.zentania.android.home.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ActivityFragment_ViewBinding<T extends ActivityFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when the id is missing or the view is not a PullToRefreshScrollView.
    target.mPullToRefreshScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_activity, "field 'mPullToRefreshScrollView'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPullToRefreshScrollView = null;

    this.target = null;
  }
}
