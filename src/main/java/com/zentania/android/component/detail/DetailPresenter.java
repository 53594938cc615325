/*
 * Base presenter for detail screens that have a comment input and a share action. It opens the
 * input only after a login check, and lets Back close the input before the screen is left. It also
 * forwards activity results to the share view. Setting shareView and overriding the empty hooks,
 * including onCommentSend, is left to subclasses.
 */
package com.zentania.android.component.detail;

import android.content.Intent;
import android.view.View;

import com.weltario.bang.BangApplication;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.classroom.audioreading.AudioReadingDelegate;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.GaPresenter;

public abstract class DetailPresenter<V extends DetailViewContract,
        AD extends DataAdapter, PM extends AudioReadingDelegate>
        extends GaPresenter<V, AD, PM> implements DetailPresenterContract<V> {

    protected ShareHelper.ShareView shareView;

    public DetailPresenter(ViewHost host, V view) {
        super(host, view);
        // The presenter is registered as tracker only when the superclass has built an item
        // presenter; the host-only constructor skips this.
        if (itemPresenter != null) {
            itemPresenter.setTracker(this);
        }
    }

    public DetailPresenter(ViewHost host) {
        super(host);
    }

    @Override
    public void onCommentClick(View v) {
        // The input opens only if the login check returns true for the host activity.
        if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
            view.setInputVisible(true);
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        boolean shouldIntercept = false;
        // Returning true after hiding a visible input keeps DetailView's back handler from
        // finishing the activity; with no input shown it returns false and the activity finishes.
        if (view.isInputVisible()) {
            view.setInputVisible(false);
            shouldIntercept = true;
        }
        return shouldIntercept;
    }

    @Override
    public ShareHelper.ShareView getShareView() {
        return shareView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This only tells the hook that the input is hidden; the input itself is not closed here.
        onInputVisibilityChanged(false);
    }

    protected void onViewReady() {
    }

    protected void onInputVisibilityChanged(boolean visible) {
    }

    @Override
    public void onCommentSend(String content) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareView is never assigned in this class, so results reach it only once a subclass sets
        // it.
        if (shareView != null) {
            shareView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
