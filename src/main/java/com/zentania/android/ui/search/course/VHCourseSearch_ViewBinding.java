/*
 * Connects VHCourseSearch's view fields to the row layout: the constructor looks up each required
 * view by id in the source view and casts it to the field's type. unbind clears those fields and
 * drops the target reference.
 */
package com.zentania.android.ui.search.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHCourseSearch_ViewBinding<T extends VHCourseSearch> implements Unbinder {
  protected T target;

  @UiThread
  public VHCourseSearch_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The summary id feeds the desc field.
    target.desc = Utils.findRequiredViewAsType(source, R.id.summary, "field 'desc'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.originPrice = Utils.findRequiredViewAsType(source, R.id.originPrice, "field 'originPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.title = null;
    target.desc = null;
    target.price = null;
    target.originPrice = null;

    this.target = null;
  }
}
