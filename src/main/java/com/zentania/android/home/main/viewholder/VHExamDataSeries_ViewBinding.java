/*
 * Wires the four view fields of a VHExamDataSeries to views in its row by id and clears them in
 * unbind, which may run only once per binding.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHExamDataSeries_ViewBinding<T extends VHExamDataSeries> implements Unbinder {
  protected T target;

  @UiThread
  public VHExamDataSeries_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the given class, and
    // the quoted text names the field in that error.
    target.examIcon = Utils.findRequiredViewAsType(source, R.id.examIcon, "field 'examIcon'", ImageView.class);
    target.examTitle = Utils.findRequiredViewAsType(source, R.id.examTitle, "field 'examTitle'", TextView.class);
    target.examSubtitle = Utils.findRequiredViewAsType(source, R.id.examSubtitle, "field 'examSubtitle'", TextView.class);
    target.examPrice = Utils.findRequiredViewAsType(source, R.id.examPrice, "field 'examPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.examIcon = null;
    target.examTitle = null;
    target.examSubtitle = null;
    target.examPrice = null;

    this.target = null;
  }
}
