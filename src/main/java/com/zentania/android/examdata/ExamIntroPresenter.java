/*
 * Fetches the introduction for one exam type from the application-wide exam data source and hands
 * its text to the view. The exam id is read once, in the constructor, and is never reset. The load
 * starts from setHasOptionsMenu, runs on the io scheduler and delivers on the main thread, so
 * showIntro always runs on the UI thread.
 */
package com.zentania.android.examdata;

import com.weltario.bang.BangApplication;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.ExamIntroduceResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the introduction text of the exam type given by the activity's "type" extra.
 */
public class ExamIntroPresenter extends BasePresenter<ExamIntroView> implements ExamIntroPresenterContract {

    protected ExamDataInteractor.ExamDataSource interactor;
    /**
     * Null when the host had no activity or intent at construction; it is then passed to
     * loadExamIntro as null.
     */
    protected String examId;

    public ExamIntroPresenter(ViewHost host, ExamIntroView view) {
        super(host, view);
        interactor = BangApplication.getInstance().getInteractors().examDataSource;
        if (host.getActivity() != null && host.getActivity().getIntent() != null) {
            examId = host.getActivity().getIntent().getStringExtra("type");
        }
    }

    @Override
    public String getExamId() {
        return examId;
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        // Every call starts a fresh load, whether hasMenu is true or false.
        interactor.loadExamIntro(examId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExamIntroduceResult>() {
                    @Override
                    public void onNext(ExamIntroduceResult result) {
                        // A result without text leaves the page empty.
                        if (result != null && result.examIntro != null && result.examIntro.msg != null) {
                            view.showIntro(result.examIntro.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the intro view keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                });
    }
}
