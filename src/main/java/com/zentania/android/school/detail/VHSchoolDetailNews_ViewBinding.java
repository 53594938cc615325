/*
 * Binds the title TextView of a VHSchoolDetailNews and releases it on unbind. The constructor
 * requires R.id.title to exist as a TextView in the item view. unbind clears the field and the
 * target, and a second unbind throws IllegalStateException.
 */
package com.zentania.android.school.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHSchoolDetailNews_ViewBinding<T extends VHSchoolDetailNews> implements Unbinder {
  protected T target;

  @UiThread
  public VHSchoolDetailNews_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;

    this.target = null;
  }
}
