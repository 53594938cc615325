/*
 * Opens a school's page from the launch arguments in the host activity's intent. After state
 * restore it parses those arguments and closes the activity when none are found; otherwise it
 * fetches the school by its id and shows a fragment for it. The interactor is taken from the
 * application's shared interactors in onInit, which the constructor calls after super.
 * isFragmentEnabled sets args as a side effect, so it must run before setHasOptionsMenu reads
 * args.id.
 */
package com.zentania.android.school.detail;

import android.os.Bundle;

import com.weltario.bang.BangApplication;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.dynamic.DynamicPresenter;
import com.zentania.android.dynamic.DynamicViewContract;
import com.zentania.android.interactor.SchoolInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SSchool;
import com.zentania.android.school.SchoolDetailFragment;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolDetailLoader extends DynamicPresenter {

    protected SchoolInteractor.SchoolApi interactor;

    protected SchoolDetailActivity.SchoolDetailLauncher args;

    public SchoolDetailLoader(ViewHost host, DynamicViewContract view) {
        super(host, view);
        // Called explicitly so interactor is set before any restore or load can use it.
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();

        interactor = BangApplication.getInstance().getInteractors().schoolApi;
    }

    @Override
    public void onRestoreState(Bundle data) {
        super.onRestoreState(data);
        if(isFragmentEnabled()){
            setHasOptionsMenu(true);
        }else{
            // no valid launch arguments, close the page
            host.getActivity().finish();
        }
    }

    @Override
    protected boolean isFragmentEnabled() {
        // The arguments are parsed again on every call and overwrite args; a null result means
        // there are no usable launch arguments.
        args = SchoolDetailActivity.SchoolDetailLauncher.fromIntent(host.getActivity(), host.getActivity().getIntent());
        return args != null;
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);

        // The spinner shows only while lazyLoadEnabled is set, and only onCompleted clears the
        // flag, so a later call after a successful load fetches without it.
        if(lazyLoadEnabled) {
            view.showRefresh(true);
        }
        interactor.getSchoolInfo(args.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(new Observer<SSchool>() {
                @Override
                public void onCompleted() {
                    lazyLoadEnabled = false;
                    view.showRefresh(false);
                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The flag stays set on error, so the next call shows the spinner again.
                    view.showRefresh(false);
                }
                @Override
                public void onNext(SSchool school) {
                    showSchool(school);
                }
            });
    }

    protected void showSchool(SSchool school) {
        // A null school produces neither a tracked screen nor a fragment; the tracked screen name
        // is a fixed prefix followed by the school's name.
        if(school != null){
            AnalyticsHelper.trackScreen("学校_" + school.name);
            showFragment(SchoolDetailFragment.newInstance(school));
        }
    }

}
