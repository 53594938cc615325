/*
 * Binds ViewHolderQuestion's six annotated views from the inflated row and releases them. The
 * constructor throws if any ID is missing from the source view or has an unexpected type; unbind
 * nulls each field and the target, and a second call throws an IllegalStateException.
 */
package com.zentania.android.qa.detail;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderQuestion_ViewBinding<T extends ViewHolderQuestion> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderQuestion_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.grade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'grade'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The cleared target marks the binding as spent, so any call after unbind is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.name = null;
    target.grade = null;
    target.time = null;
    target.title = null;
    target.summary = null;

    this.target = null;
  }
}
