/*
 * Presenter operations the classroom view calls: forwarding course and class room events, and
 * re-posting the content visibility flag.
 */
package com.zentania.android.home.classroom;

import com.zentania.android.base2.ListPresenter;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.model.ClassRoomEvent;

public interface ClassRoomPresenterContract extends ListPresenter<ClassRoomViewContract> {
    void handleCourseEvent(CourseEvent event);

    void handleClassRoomEvent(ClassRoomEvent event);

    void updateVisibility();
}
