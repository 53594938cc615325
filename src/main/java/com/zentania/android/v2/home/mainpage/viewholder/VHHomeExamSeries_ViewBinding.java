/*
 * Binds VHHomeExamSeries's five view fields to their children by id and clears them again. The
 * constructor looks up each required child in the source view with its expected type, failing if
 * it is absent or of another type. unbind nulls the same fields and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHHomeExamSeries_ViewBinding<T extends VHHomeExamSeries> implements Unbinder {
  protected T target;

  @UiThread
  public VHHomeExamSeries_ViewBinding(T target, View source) {
    this.target = target;

    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.type = null;
    target.price = null;
    target.title = null;
    target.summary = null;
    target.icon = null;

    this.target = null;
  }
}
