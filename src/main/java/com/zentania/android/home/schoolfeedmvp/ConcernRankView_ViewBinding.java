/*
 * Binding helper for ConcernRankView: the constructor finds R.id.refreshLayout in source and
 * assigns it to mRefreshContainer. unbind clears that field and the target reference.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;

public class ConcernRankView_ViewBinding<T extends ConcernRankView> implements Unbinder {
  protected T target;

  @UiThread
  public ConcernRankView_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshContainer = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshContainer'", BGARefreshLayout.class);
  }

  @android.support.annotation.CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshContainer = null;

    this.target = null;
  }
}
