/*
 * Assigns BBSBangTabFragment's scroll view from the view with id body, and clears it again on
 * unbind.
 */
package com.zentania.android.home.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class BBSBangTabFragment_ViewBinding<T extends BBSBangTabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BBSBangTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when no view with id body exists or that view is not a PullToRefreshScrollView.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.body, "field 'mScrollView'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScrollView = null;

    this.target = null;
  }
}
