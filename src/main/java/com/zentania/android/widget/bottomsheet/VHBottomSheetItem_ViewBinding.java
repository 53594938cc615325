/*
 * ButterKnife binding that fills the holder's title field from the view with id title, failing if
 * that view is missing or is not a TextView. unbind clears the field and the target, and a second
 * unbind throws IllegalStateException.
 */
package com.zentania.android.widget.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHBottomSheetItem_ViewBinding<T extends VHBottomSheetItem> implements Unbinder {
  protected T target;

  @UiThread
  public VHBottomSheetItem_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;

    this.target = null;
  }
}
