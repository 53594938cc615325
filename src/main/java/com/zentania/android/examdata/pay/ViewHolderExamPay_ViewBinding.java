/*
 * Assigns the holder's buy, title and summary TextViews from the source view by id, and nulls them
 * again on unbind.
 */
package com.zentania.android.examdata.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderExamPay_ViewBinding<T extends ViewHolderExamPay> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderExamPay_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find the id holding a TextView, or it throws with the quoted field name.
    target.pay = Utils.findRequiredViewAsType(source, R.id.buy, "field 'pay'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws because target is cleared at the end, so subclasses read target
    // before calling this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pay = null;
    target.title = null;
    target.summary = null;

    this.target = null;
  }
}
