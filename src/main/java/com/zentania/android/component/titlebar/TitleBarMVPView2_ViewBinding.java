/*
 * ButterKnife binding for TitleBarMVPView2 that assigns mTitleBar from the R.id.titleBar view and
 * clears it on unbind.
 */
package com.zentania.android.component.titlebar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitlebar;

import com.weltario.bang.R;

public class TitleBarMVPView2_ViewBinding<T extends TitleBarMVPView2> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if the view is missing or not a BGATitlebar, and assigns the
   * field directly, so mTitleBar must not be private.
   */
  @UiThread
  public TitleBarMVPView2_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", BGATitlebar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared below after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;

    this.target = null;
  }
}
