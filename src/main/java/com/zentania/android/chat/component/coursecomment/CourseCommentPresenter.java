/*
 * Presenter contract for the comment screen, adding course selection, the write row's finished
 * flag and reloading.
 */
package com.zentania.android.chat.component.coursecomment;

import com.zentania.android.recyclerview.RecyclerPresenterContract;

/**
 * 评价课程的p层contracter
 */
public interface CourseCommentPresenter extends RecyclerPresenterContract<CourseCommentView, CourseCommentItemModel> {

    void setCourseId(long courseId);

    void setLoadingMore(boolean loading);

    void refresh();
}
