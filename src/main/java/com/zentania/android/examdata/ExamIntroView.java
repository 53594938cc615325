package com.zentania.android.examdata;

import com.zentania.android.mvp.MvpView;

/**
 * View of the exam introduction page: the introduction text and the button to the exam list.
 */
public interface ExamIntroView extends MvpView<ExamIntroPresenterContract> {

    void setupListeners();

    /**
     * Shows or hides the button that opens the exam list.
     */
    void showProgress(boolean isShow);

    void showIntro(String introduce);
}
