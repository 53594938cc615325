/*
 * Connects ExamPayView's divider, tips and body fields to views found by id in the source view,
 * and clears them on unbind.
 */
package com.zentania.android.examdata.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ExamPayView_ViewBinding<T extends ExamPayView> implements Unbinder {
  protected T target;

  @UiThread
  public ExamPayView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing from
    // source.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.body = Utils.findRequiredView(source, R.id.body, "field 'body'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.divider = null;
    target.tips = null;
    target.body = null;

    this.target = null;
  }
}
