/*
 * ButterKnife binding for TitleBarMVPView3 that assigns mAppTitle from the R.id.appTitle view and
 * nulls it on unbind.
 */
package com.zentania.android.component.titlebar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.daldaza.widget.AppTitle;

public class TitleBarMVPView3_ViewBinding<T extends TitleBarMVPView3> implements Unbinder {
  protected T target;

  @UiThread
  public TitleBarMVPView3_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.appTitle is absent from source or is not an AppTitle.
    target.mAppTitle = Utils.findRequiredViewAsType(source, R.id.appTitle, "field 'mAppTitle'", AppTitle.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAppTitle = null;

    this.target = null;
  }
}
