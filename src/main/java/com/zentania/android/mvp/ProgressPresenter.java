/*
 * An analytics presenter that, during onInit, creates a BaseSharePresenter for the host activity
 * and exposes it as its component through ComponentProvider.
 */
package com.zentania.android.mvp;

import com.zentania.android.component.ShareHelper.BaseSharePresenter;
import com.zentania.android.mvp.contract.screen.ComponentProvider;
import com.daldaza.BaseActivity;

public abstract class ProgressPresenter extends AnalyticsPresenter implements ComponentProvider {
    public static final int FLAG_PROGRESS = 1 << 1;
    protected BaseSharePresenter progressBar;

    public ProgressPresenter(ViewHost host) {
        super(host);
    }

    public ProgressPresenter(ViewHost host, MvpView view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (!isProgressEnabled(FLAG_PROGRESS)) {
            // Requires the host activity to be a BaseActivity, or the cast throws
            // ClassCastException.
            progressBar = new BaseSharePresenter((BaseActivity) host.getActivity());
        }
    }

    /**
     * Package-private and always false here, so onInit's check passes in this class.
     */
    boolean isProgressEnabled(int flag) {
        return false;
    }

    @Override
    public BaseSharePresenter getComponent() {
        return progressBar;
    }
}
