/*
 * Legacy presenter base that links to a LegacyViewContract and sets it up on demand. attachView
 * runs the view's initViews, onDetach and onInitialize once, guarded by viewAttached, which the
 * constructor seeds from the view's own state. onUserVisible attaches when visibility is requested
 * or the view was attached already, then forwards visibility to the view. setVisible reports a
 * null view through onViewMissing and runs onFirstLoad only on its first call. The lifecycle hooks
 * are empty for subclasses to override.
 */
package com.zentania.android.base.legacy;

import android.content.Intent;
import android.os.Bundle;

import com.daldaza.BaseActivity;

@Deprecated
public class LegacyPresenter<V extends LegacyViewContract> extends LegacyContext implements LegacyPresenterView<V>  {

    protected V view;

    protected boolean viewAttached = false;
    protected boolean lazyLoadEnabled = true;
    protected boolean initialized = false;
    protected boolean pending;

	public LegacyPresenter(BaseActivity activity) {
        super(activity);
    }

    public LegacyPresenter(BaseActivity activity, V view) {
        super(activity);
        this.view = view;
        // A view that already has a root view makes attachView skip its setup calls.
        if (this.view != null) {
            viewAttached = this.view.isViewAttached();
        }
    }

    @Override
    public V getViewContract() {
        return view;
    }

    protected void onInitialize() {
    }

    public void attachView() {
        if (!viewAttached && view != null) {
            viewAttached = true;
            view.initViews();
            view.onDetach();
            view.onInitialize();
        }
    }

    protected void onFirstLoad() {
    }

    public void onViewMissing() {
    }

    @Override
    public void onRestoreState(Bundle bundle) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }



    @Override
    public void onUserVisible(boolean visible) {
        // view must be non-null whenever this branch runs, since it is dereferenced after
        // attachView.
        if (viewAttached || visible) {
            attachView();
            view.setVisible(visible);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (view == null) {
            onViewMissing();
        }
        // The visible argument is not consulted: setVisible(true) followed by setVisible(false)
        // runs onFirstLoad on the first call only.
        if (!initialized) {
            initialized = true;
            onFirstLoad();
        }
    }


    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
}
