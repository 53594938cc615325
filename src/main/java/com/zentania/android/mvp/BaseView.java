/*
 * Base MVP view that holds a presenter, a host and a root view, which is either passed in or
 * inflated later from a ViewStub, and forwards string, layout, lookup, fragment, activity and
 * toast calls to the host. The view-taking constructor sets up the view at once through
 * onPayClick, while the stub-taking one waits for an explicit inflateView call. setVisible and
 * view tagging act only once viewReady is true, which updateViewReady derives from whether a root
 * view exists. Most show and lifecycle hooks are empty, so subclasses override only what they
 * need.
 */
package com.zentania.android.mvp;

import android.app.Activity;
import android.app.Service;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewStub;

public class BaseView<P extends Presenter> implements MvpView<P> {
    public static final int FLAG_CREATED = 1 << 0;
    public static final int FLAG_VISIBLE = 1 << 1;
    protected P presenter;
    @NonNull
    protected ViewHost host;
    protected View view;
    protected ViewStub viewStub;
    /**
     * Stays false until updateViewReady sees a non-null root view; the stub, host-only and
     * presenter constructors never set it.
     */
    protected boolean viewReady;
    protected FragmentManager fragmentManager;

    public BaseView(@NonNull ViewHost host, View view) {
        this.host = host;
        this.view = view;
        // getFlags returns 0 here, so 0 & 1 is 0 and setup runs; a subclass whose getFlags sets
        // bit 0, for example returning 1, skips onPayClick and leaves viewReady false.
        if (!hasFlag(BaseView.class, FLAG_CREATED)) {
            onPayClick();
            // Recomputed after onPayClick, so readiness reflects whether a root view exists.
            updateViewReady();
        }
    }

    protected boolean hasFlag(Class<?> cls, int flag) {
        return (getFlags(cls) & flag) == 1;
    }

    protected int getFlags(Class<?> cls) {
        return 0;
    }

    protected boolean shouldHandle(String key) {
        return false;
    }

    /**
     * Nothing is inflated here; the stub stays pending until inflateView runs.
     */
    public BaseView(@NonNull ViewHost host, ViewStub viewStub) {
        this.host = host;
        this.viewStub = viewStub;
    }

    public BaseView(@NonNull ViewHost host) {
        this.host = host;
    }

    public BaseView(@NonNull ViewHost host, P presenter) {
        this.host = host;
        this.presenter = presenter;
    }

    @Override
    public void initView() {

    }

    protected void updateViewReady() {
        viewReady = view != null;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVisible(boolean visible) {
        // Does nothing until the root view exists; hiding uses GONE, so the view also gives up its
        // layout space.
        if (viewReady) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void inflateView() {
        // Inflates at most once: the stub is cleared afterwards, and an existing root view also
        // blocks inflation.
        if (viewStub != null && view == null) {
            view = viewStub.inflate();
            viewStub = null;

            // The inflated view is handed to the host as its root view.
            setRootView(view);
        }
        // Runs even when nothing was inflated, so a view supplied to the constructor still marks
        // this view ready.
        updateViewReady();
    }

    @Override
    public void onPayClick() {
        inflateView();
        if (viewReady) {
            // The root view carries a reference back to this object through its tag.
            view.setTag(this);
        }
    }

    @Override
    public boolean isViewReady() {
        return viewReady;
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void getTracker() {

    }

    @Override
    public void showLoading(boolean visible) {

    }

    @Override
    public void showLoading(boolean visible, boolean overkey) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void showMessage(String text, @DrawableRes int gravity) {

    }

    @Override
    public void showRefresh(boolean visible) {

    }

    @Override
    public void showContent(boolean contentVisible, boolean overlayVisible) {

    }

    @Override
    public void showEmpty(boolean empty) {

    }

    @Override
    public void showError(boolean error) {

    }

    @Override
    public void showNetworkError(boolean visible) {

    }

    @Override
    public String getString(int resID) {
        return host.getString(resID);
    }

    @Override
    public String getFormattedString(int resID, Object... args) {
        return host.getFormattedString(resID, args);
    }

    @Override
    public void setContentLayout(int resID) {
        host.setContentLayout(resID);
    }

    @Override
    public <VT extends View> VT findViewInDecor(@IdRes int id) {
        return host.findViewInDecor(id);
    }

    @Override
    public <VT extends View> VT findViewInActivity(@IdRes int id) {
        return host.findViewInActivity(id);
    }

    @Override
    public FragmentManager getFragmentManager() {
        // Reads from the host; the fragmentManager field written by setFragmentManager is not
        // consulted here.
        return host.getFragmentManager();
    }

    @Override
    public Activity getActivity() {
        return host.getActivity();
    }

    @Override
    public Service getService() {
        return null;
    }

    @Override
    public void setRootView(View rootView) {
        host.setRootView(rootView);
    }

    @Override
    public void showToast(String toast) {
        host.showToast(toast);
    }

    @Override
    public void showToastRes(@StringRes int resId) {
        host.showToastRes(resId);
    }

    @Override
    public <T> T get2() {
        // Unchecked cast to whatever type the caller assigns the result to; a mismatched type
        // fails with ClassCastException at the call site.
        return (T) this;
    }

    @Override
    public void postData(Object obj) {

    }

    @Override
    public void onDataChanged(Object obj, boolean remove) {

    }

    @Override
    public void consumeData(Object obj) {

    }
}
