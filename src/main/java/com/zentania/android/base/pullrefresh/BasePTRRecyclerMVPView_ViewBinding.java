/*
 * Connects the refresh layout field of a BasePTRRecyclerMVPView to the view with id refreshLayout,
 * and clears both that field and the stored target in unbind; calling unbind twice throws.
 */
package com.zentania.android.base.pullrefresh;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;

public class BasePTRRecyclerMVPView_ViewBinding<T extends BasePTRRecyclerMVPView> implements Unbinder {
  protected T target;

  @UiThread
  public BasePTRRecyclerMVPView_ViewBinding(T target, View source) {
    this.target = target;

    // The required lookup fails right away if the id is missing or has another type, so the view
    // never starts with a null layout.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", BGARefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;

    this.target = null;
  }
}
