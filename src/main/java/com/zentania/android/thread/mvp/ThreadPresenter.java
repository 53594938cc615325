/*
 * Loads the first page of a thread's posts and shows it as a fragment through the inherited
 * presenter machinery. onInit builds the view config and interactor. onRestoreState calls
 * isFragmentEnabled, which parses the launching intent into activityParams, and only then calls
 * setHasOptionsMenu, whose override starts the request. The request runs on the io scheduler and
 * reports on the main thread, where showResult turns a complete result into a ThreadFragment2;
 * completion and errors both hide the loading indicator.
 */
package com.zentania.android.thread.mvp;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.os.Bundle;

import com.zentania.android.dynamic.DynamicPresenter;
import com.zentania.android.dynamic.DynamicViewContract;
import com.zentania.android.interactor.ThreadInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.thread.ParamThread;
import com.zentania.android.thread.ThreadActivity;
import com.zentania.android.thread.ThreadFragment2;
import com.zentania.android.thread.pojo.SThreadResult;

import rx.Subscriber;

public class ThreadPresenter extends DynamicPresenter {
    protected ThreadViewConfig config;
    protected ThreadInteractor.ThreadInteractorApi interactor;
    protected ThreadActivity.ThreadActivityIntentBuilder activityParams;

    public ThreadPresenter(ViewHost host, DynamicViewContract view) {
        super(host, view);
        // Runs after super(...) returns, so config and interactor are set before this class's
        // other methods read them.
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        config = new ThreadViewConfig();
        config.setContext(host.getActivity());
        interactor = new ThreadInteractor.ThreadInteractorImpl();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // This must run first because it assigns activityParams, which setHasOptionsMenu reads. A
        // missing parameter or a threadId of 0 or less skips both the loading state and the
        // request.
        if (isFragmentEnabled()) {
            view.showLoading(true);
            setHasOptionsMenu(true);
        }
    }

    @Override
    protected boolean isFragmentEnabled() {
        final Activity activity = host.getActivity();
        // Parsed again from the activity's current intent on every call, so activityParams follows
        // the latest intent.
        activityParams = ThreadActivity.ThreadActivityIntentBuilder
                .fromIntent(activity, activity.getIntent());
        return (activityParams != null && activityParams.param != null && activityParams.param.threadId > 0);
    }

    @Override
    public void setHasOptionsMenu(boolean enabled) {
        super.setHasOptionsMenu(enabled);
        final ParamThread param = activityParams.param;
        // Asks for offset 0 and config.count items, so only the first page is requested; threadId
        // is sent as a string.
        interactor.getThreadPosts(String.valueOf(param.threadId), param
                .flag, 0, config.count)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        final SThreadResult result = (SThreadResult) o;
                        showResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        // Also runs after showResult has ignored an incomplete result, so loading
                        // stops even when no fragment appears.
                        view.showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the loading indicator is hidden and the error is shown.
                        e.printStackTrace();
                        view.showLoading(false);
                        view.showError(true);
                    }
                });
    }

    protected void showResult(SThreadResult result) {
        // If any level of the result is missing, nothing is shown and no error is raised.
        if (result != null && result.resResult != null && result.resResult.threadInfo != null) {
            final ThreadFragment2 fragment = ThreadFragment2.newInstance(result);
            fragment.setThreadPresenter(config);
            showFragment(fragment);
        }
    }
}
