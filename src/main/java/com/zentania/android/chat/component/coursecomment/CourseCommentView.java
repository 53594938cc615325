package com.zentania.android.chat.component.coursecomment;

import com.zentania.android.recyclerview.RecyclerListMvpView;

/**
 * Course Appraise MvpView for list appraises and appraise write view
 */
public interface CourseCommentView extends RecyclerListMvpView<CourseCommentPresenter> {

    /**
     * Shows row 0, which holds the write panel.
     */
    void scrollToTop();
}
