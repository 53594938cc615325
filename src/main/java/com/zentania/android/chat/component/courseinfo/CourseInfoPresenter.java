/*
 * View-side contract for the course info list, tying the list view to the CourseInfoView and
 * CourseInfoConfig types.
 */
package com.zentania.android.chat.component.courseinfo;

import com.zentania.android.base2.ListView2;

public interface CourseInfoPresenter extends ListView2<CourseInfoView, CourseInfoConfig> {
}
