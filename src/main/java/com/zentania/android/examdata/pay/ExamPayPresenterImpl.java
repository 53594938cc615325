/*
 * Loads payment info for one exam and turns the user's purchase choice into an order. readExtras
 * takes the exam id from the launching intent, and setHasOptionsMenu then starts the load through
 * the shared exam data source. The result is stored in examPay and pushed to the view as tips, a
 * single-exam offer and a series offer. purchase posts an order built from examPay's order
 * parameters, and handleOrderResult either opens the returned pay URL in the in-app browser or
 * toasts the error message.
 */
package com.zentania.android.examdata.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SExamPay;
import com.zentania.android.pojo.SExamPostOrder;

import org.acra.ACRA;

import rx.Subscriber;

public class ExamPayPresenterImpl extends BasePresenter<ExamPayMvpView> implements
        ExamPayPresenter {

    /**
     * Stays 0 unless readExtras finds an "id" extra; any value of 0 or below makes
     * setHasOptionsMenu close the screen instead of loading.
     */
    protected long examId;
    /**
     * Null before loading finishes or when the load yields null; purchase does nothing while it is
     * null.
     */
    protected SExamPay examPay;
    protected ExamDataInteractor.ExamDataSource interactor;

    public ExamPayPresenterImpl(ViewHost host, ExamPayMvpView view) {
        super(host, view);
        // onInit runs here, so the interactor is set before any load or purchase can use it.
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        interactor = BangApplication.getInstance().getInteractors().examDataSource;
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);

        if (view != null) {
            view.showRefresh(true);
        }

        // readExtras must run first: without an "id" extra examId stays 0, so a toast is shown and
        // the activity finishes.
        if (examId <= 0) {
            host.showToastRes(R.string.tips_open_failed);
            host.getActivity().finish();
        } else {

            interactor.loadPayInfo(examId)
                    .subscribe(new Subscriber<Object>() {

                        @Override
                        public void onCompleted() {
                            if (view != null) {
                                view.showRefresh(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the loading state is turned off and the error state shown.
                            e.printStackTrace();
                            ACRA.getErrorReporter().handleException(e);
                            if (view != null) {
                                view.showRefresh(false);
                                view.showError(true);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            onLoaded((SExamPay) o);
                        }

                        public void onLoaded(SExamPay exam) {
                            loadExamPay(exam);
                        }
                    });
        }
    }

    protected void loadExamPay(SExamPay exam) {
        examPay = exam;
        // A null result shows the error state, and examPay is still overwritten with null, so
        // later purchases are skipped.
        if (exam == null) {
            if (view != null) {
                view.showError(true);
            }
        } else {
            // showTips goes first and clears the error state; showSeriesPay then sets the tips
            // visibility again, so the series offer decides whether tips are shown.
            if (view != null) {
                view.showTips(exam.getTips());
                view.showExamPay(exam.getDataExamPay());
                view.showSeriesPay(exam.getDataExamSeriesPay());
            }
        }
    }

    @Override
    public void readExtras(Intent intent) {
        if (intent != null) {
            examId = intent.getLongExtra("id", 0);
        }
    }

    @Override
    public void purchase(int type) {

        // Order errors are only logged and reported, with no change to the view.
        if (examPay != null) {
            interactor.postOrder(examPay.getOrderParam(), type)
                    .subscribe(new Subscriber<Object>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ACRA.getErrorReporter().handleException(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            onOrderResult((SExamPostOrder) o);
                        }

                        public void onOrderResult(SExamPostOrder result) {
                            handleOrderResult(result);
                        }
                    });
        }
    }

    protected void handleOrderResult(SExamPostOrder result) {
        if (result != null) {
            if (result.isSuccess()) {

                String uri = result.getPayUrl();
                // A successful result without a URL does nothing.
                if (!TextUtils.isEmpty(uri)) {
                    // jump to browser
                    new BrowserActivity.BrowserIntentBuilder(host.getActivity(), uri).launch();
                }
            } else {
                String msg = result.getErrorMessage();
                // A failed result with an empty message is dropped without any feedback.
                if (!TextUtils.isEmpty(msg)) {
                    host.showToast(msg);
                }
            }
        }
    }
}
