/*
 * Assigns the footer holder's button field from the inflated layout and clears it on unbind. The
 * constructor must run before the holder sets its click listener.
 */
package com.zentania.android.anonymous.verifycodelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHVerifyCodeListBottom_ViewBinding<T extends VHVerifyCodeListBottom> implements Unbinder {
  protected T target;

  @UiThread
  public VHVerifyCodeListBottom_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails at once if the layout has no view with this id.
    target.copyAllButton = Utils.findRequiredViewAsType(source, R.id.copyAllButton, "field 'copyAllButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.copyAllButton = null;

    this.target = null;
  }
}
