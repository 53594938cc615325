/*
 * Binds the item holder's code text and copy button fields to views in the inflated row layout,
 * and nulls both on unbind. If the layout lacks either id, construction fails.
 */
package com.zentania.android.anonymous.verifycodelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHVerifyCodeListItem_ViewBinding<T extends VHVerifyCodeListItem> implements Unbinder {
  protected T target;

  @UiThread
  public VHVerifyCodeListItem_ViewBinding(T target, View source) {
    this.target = target;

    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.verifyCode, "field 'inviteCode'", TextView.class);
    target.copyButton = Utils.findRequiredViewAsType(source, R.id.copyButton, "field 'copyButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so calling unbind again throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inviteCode = null;
    target.copyButton = null;

    this.target = null;
  }
}
