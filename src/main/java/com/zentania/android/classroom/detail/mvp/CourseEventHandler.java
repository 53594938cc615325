/*
 * Extends the fragment view contract with a course event callback; CourseDetailPresenter
 * implements it.
 */
package com.zentania.android.classroom.detail.mvp;

import com.zentania.android.course.CourseEvent;
import com.zentania.android.mvp.contract.screen.FragmentView;

public interface CourseEventHandler extends FragmentView {

    void onCourseEvent(CourseEvent event);

}
