/*
 * Assigns the header holder's count text field from the inflated layout and clears it on unbind.
 * After unbind no target is held, and a second call throws.
 */
package com.zentania.android.anonymous.verifycodelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHVerifyCodeListTop_ViewBinding<T extends VHVerifyCodeListTop> implements Unbinder {
  protected T target;

  @UiThread
  public VHVerifyCodeListTop_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails at once if the layout has no view with this id.
    target.codeCount = Utils.findRequiredViewAsType(source, R.id.codeCount, "field 'codeCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.codeCount = null;

    this.target = null;
  }
}
