/*
 * ButterKnife binding for VHCourseCatalog. The constructor looks up the R.id.title TextView in the
 * source view and assigns it to titleTextView. unbind clears that field and the target, and a
 * second unbind throws IllegalStateException.
 */
package com.zentania.android.classroom.detail.catalog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHCourseCatalog_ViewBinding<T extends VHCourseCatalog> implements Unbinder {
  protected T target;

  @UiThread
  public VHCourseCatalog_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the view is missing from source or isn't a TextView.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;

    this.target = null;
  }
}
