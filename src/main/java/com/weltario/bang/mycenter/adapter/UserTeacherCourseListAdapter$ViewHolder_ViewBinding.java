/*
 * Binds and clears the seven views of a UserTeacherCourseListAdapter.ViewHolder. The constructor
 * looks up each id in source and assigns it to the matching holder field, and unbind sets them all
 * back to null. Each binding can be unbound only once.
 */
package com.weltario.bang.mycenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class UserTeacherCourseListAdapter$ViewHolder_ViewBinding<T extends UserTeacherCourseListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public UserTeacherCourseListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name is used in that error message.
        target.courseIcon = Utils.findRequiredViewAsType(source, R.id.course_icon, "field 'courseIcon'", ImageView.class);
        target.courseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseName'", TextView.class);
        target.courseTeacher = Utils.findRequiredViewAsType(source, R.id.course_teacher, "field 'courseTeacher'", TextView.class);
        target.courseJoinCount = Utils.findRequiredViewAsType(source, R.id.course_join_count, "field 'courseJoinCount'", TextView.class);
        target.courseStatus = Utils.findRequiredViewAsType(source, R.id.course_status, "field 'courseStatus'", TextView.class);
        target.courseTime = Utils.findRequiredViewAsType(source, R.id.course_time, "field 'courseTime'", TextView.class);
        target.coursePrice = Utils.findRequiredViewAsType(source, R.id.course_price, "field 'coursePrice'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws IllegalStateException, because the first one clears target at its
        // end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.courseIcon = null;
        target.courseName = null;
        target.courseTeacher = null;
        target.courseJoinCount = null;
        target.courseStatus = null;
        target.courseTime = null;
        target.coursePrice = null;

        // Clearing target releases the holder and marks this binding as used up.
        this.target = null;
    }
}
