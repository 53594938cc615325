/*
 * Attaches the title, rating bar, star level and summary views of an evaluation row to a
 * VHSDPreschoolEvaluation and detaches them on unbind. The constructor resolves each id in the
 * item view with a type check. unbind nulls the four fields and then the stored target.
 */
package com.zentania.android.school.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class VHSDPreschoolEvaluation_ViewBinding<T extends VHSDPreschoolEvaluation> implements Unbinder {
  protected T target;

  @UiThread
  public VHSDPreschoolEvaluation_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The layout must hold a RatingBarView under this id, or this lookup throws.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBarView.class);
    target.starLevel = Utils.findRequiredViewAsType(source, R.id.starLevel, "field 'starLevel'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice is an error: the first call nulls target, so the second throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.ratingBar = null;
    target.starLevel = null;
    target.summary = null;

    this.target = null;
  }
}
