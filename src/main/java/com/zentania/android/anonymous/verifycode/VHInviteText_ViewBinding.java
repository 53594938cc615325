/*
 * Assigns VHInviteText's two text views from the row layout by id, and clears them again on
 * unbind.
 */
package com.zentania.android.anonymous.verifycode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHInviteText_ViewBinding<T extends VHInviteText> implements Unbinder {
  protected T target;

  @UiThread
  public VHInviteText_ViewBinding(T target, View source) {
    this.target = target;

    // The required lookups fail at bind time if the layout lacks either id or holds a view of
    // another type there.
    target.introTitle = Utils.findRequiredViewAsType(source, R.id.introTitle, "field 'introTitle'", TextView.class);
    target.introSummary = Utils.findRequiredViewAsType(source, R.id.introSummary, "field 'introSummary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.introTitle = null;
    target.introSummary = null;

    this.target = null;
  }
}
