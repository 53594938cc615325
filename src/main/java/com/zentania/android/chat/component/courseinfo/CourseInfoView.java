/*
 * Presenter contract for course info. On top of list presenting, it receives the CourseInfo to
 * display and the CourseParam used for the first scroll.
 */
package com.zentania.android.chat.component.courseinfo;

import com.zentania.android.base2.ListPresenter;
import com.zentania.android.course.CourseParam;
import com.zentania.android.model.CourseInfo;

public interface CourseInfoView extends ListPresenter<CourseInfoPresenter> {
  void setCourseInfo(CourseInfo courseInfo);
  void setCourseParam(CourseParam param);
}
