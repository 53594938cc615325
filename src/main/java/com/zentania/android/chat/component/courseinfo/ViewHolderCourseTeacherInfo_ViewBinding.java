/*
 * Binds each view field of a ViewHolderCourseTeacherInfo to its view in the given source view,
 * looked up by id, and clears those fields again on unbind. The constructor fails if any id is
 * missing or has the wrong type, naming the field in the message. unbind may run only once.
 */
package com.zentania.android.chat.component.courseinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderCourseTeacherInfo_ViewBinding<T extends ViewHolderCourseTeacherInfo> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderCourseTeacherInfo_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup casts the found view to the field's widget type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.popularity = Utils.findRequiredViewAsType(source, R.id.popularity, "field 'popularity'", TextView.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", ImageView.class);
    target.courseQuestion = Utils.findRequiredViewAsType(source, R.id.courseQuestion, "field 'courseQuestion'", TextView.class);
    target.questionLayout = Utils.findRequiredViewAsType(source, R.id.questionLayout, "field 'questionLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.name = null;
    target.popularity = null;
    target.question = null;
    target.courseQuestion = null;
    target.questionLayout = null;

    // Dropping the target reference marks the bindings as cleared.
    this.target = null;
  }
}
