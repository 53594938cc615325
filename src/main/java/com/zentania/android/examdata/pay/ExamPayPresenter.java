package com.zentania.android.examdata.pay;

import android.content.Intent;

import com.zentania.android.mvp.Presenter;

public interface ExamPayPresenter extends Presenter<ExamPayMvpView> {

    /**
     * Must be called before setHasOptionsMenu so the exam id is known.
     */
    void readExtras(Intent intent);

    /**
     * purchase the exam
     * @param type 0 for the single exam, 1 for the series
     */
    void purchase(int type);
}
