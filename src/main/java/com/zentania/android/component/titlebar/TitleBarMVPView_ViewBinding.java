/*
 * ButterKnife binding for TitleBarMVPView that assigns the package-private mTitleBar from the
 * R.id.titleBar view and clears it on unbind.
 */
package com.zentania.android.component.titlebar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.widget.HomeTitleBar;

public class TitleBarMVPView_ViewBinding<T extends TitleBarMVPView> implements Unbinder {
  protected T target;

  @UiThread
  public TitleBarMVPView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.titleBar is absent or not a HomeTitleBar; TitleBarMVPView's setters depend on
    // this assignment.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", HomeTitleBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;

    this.target = null;
  }
}
