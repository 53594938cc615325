/*
 * Screen contract the presenter drives: single and series purchase options, tips text and listener
 * wiring.
 */
package com.zentania.android.examdata.pay;

import com.zentania.android.mvp.MvpView;

public interface ExamPayMvpView extends MvpView<ExamPayPresenter> {
    void showExamPay(ExamPayItem item);

    void showSeriesPay(ExamPayItem item);

    void showTips(String tips);

    void setupListeners();
}
