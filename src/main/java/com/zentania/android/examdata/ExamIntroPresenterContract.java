package com.zentania.android.examdata;

import com.zentania.android.mvp.Presenter;

/**
 * Presenter of the exam introduction page; setHasOptionsMenu(true) loads the introduction.
 */
public interface ExamIntroPresenterContract extends Presenter<ExamIntroView> {

    /**
     * The exam type the page was opened for, passed on to the exam list as its "type".
     */
    String getExamId();
}
