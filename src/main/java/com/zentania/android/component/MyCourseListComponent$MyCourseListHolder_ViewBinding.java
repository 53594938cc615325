/*
 * Connects a MyCourseListHolder to its row layout. The constructor looks up the course name, icon,
 * teacher, join count, price and free views in the inflated row and stores each one in the
 * holder's public field, and unbind clears them all again. Every lookup is required, so a layout
 * that lacks one of these ids fails at construction rather than at first use.
 */
package com.zentania.android.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class MyCourseListComponent$MyCourseListHolder_ViewBinding<T extends MyCourseListComponent.MyCourseListHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyCourseListComponent$MyCourseListHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.course_icon, "field 'icon'", ImageView.class);
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.course_teacher, "field 'teacherName'", TextView.class);
    target.numbers = Utils.findRequiredViewAsType(source, R.id.course_join_count, "field 'numbers'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.course_price, "field 'price'", TextView.class);
    target.free = Utils.findRequiredViewAsType(source, R.id.course_free, "field 'free'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding: target is nulled at the end, so a second call reaches
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.icon = null;
    target.teacherName = null;
    target.numbers = null;
    target.price = null;
    target.free = null;

    this.target = null;
  }
}
