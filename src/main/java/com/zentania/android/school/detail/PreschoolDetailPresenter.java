/*
 * Loads a preschool's detail for the page: the record fetched by schoolId is stored in the model
 * and mapped to a School off the main thread, then handed to onSchoolLoaded on the main thread.
 * The refresh indicator is cleared when the load completes or fails.
 */
package com.zentania.android.school.detail;

import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SPreschool;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PreschoolDetailPresenter extends SchoolDetailPresenter2<PreschoolDetailData> {


    public PreschoolDetailPresenter(ViewHost host, SchoolDetailPageView view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // The mapping step in getRootView writes into this object, so it has to exist before any
        // load runs.
        model = new PreschoolDetailData();
    }


    @Override
    protected void getRootView() {
        // The mapping runs on an io thread and only the Observer callbacks move to the main
        // thread, so the view is touched only from the main thread.
        interactor.getPreschoolInfo2(schoolId)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<SPreschool, School>() {
                    @Override
                    public School call(SPreschool sPreschool) {
                        return mapToSchool(sPreschool);
                    }

                    public School mapToSchool(SPreschool detail) {
                        // detail info
                        model.preschool = detail;
                        // A null detail is still recorded in the model and passes on as a null
                        // School to onSchoolLoaded.
                        return detail != null ? detail.toSchool() : null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<School>() {
                    @Override
                    public void onCompleted() {
                        view.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; onSchoolLoaded is not called, and only the
                        // refresh indicator changes.
                        e.printStackTrace();
                        view.setRefreshing(false);
                    }

                    @Override
                    public void onNext(School school) {
                        onSchoolLoaded(school);
                    }
                })
        ;
    }


}
