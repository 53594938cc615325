/*
 * Binds the row views of a CourseCategoryAdapter.ViewHolder. The constructor looks up each view by
 * id in the row and stores it in the holder's fields. unbind clears those fields and the target,
 * and can succeed only once.
 */
package com.zentania.android.course.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class CourseCategoryAdapter$ViewHolder_ViewBinding<T extends com.zentania.android.course.adapter.CourseCategoryAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CourseCategoryAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the row layout or
    // the view is of another type.
    target.courseIcon = Utils.findRequiredViewAsType(source, R.id.course_icon, "field 'courseIcon'", ImageView.class);
    target.courseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseName'", TextView.class);
    target.courseTeacher = Utils.findRequiredViewAsType(source, R.id.course_teacher, "field 'courseTeacher'", TextView.class);
    target.courseJoinCount = Utils.findRequiredViewAsType(source, R.id.course_join_count, "field 'courseJoinCount'", TextView.class);
    target.courseStatus = Utils.findRequiredViewAsType(source, R.id.course_status, "field 'courseStatus'", TextView.class);
    target.courseTime = Utils.findRequiredViewAsType(source, R.id.course_time, "field 'courseTime'", TextView.class);
    target.coursePrice = Utils.findRequiredViewAsType(source, R.id.course_price, "field 'coursePrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this guard makes a second unbind fail instead of
    // silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.courseIcon = null;
    target.courseName = null;
    target.courseTeacher = null;
    target.courseJoinCount = null;
    target.courseStatus = null;
    target.courseTime = null;
    target.coursePrice = null;

    this.target = null;
  }
}
