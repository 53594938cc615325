/*
 * Legacy view half of a view and presenter pair whose root view can be given directly, inflated
 * from a ViewStub on demand, or taken from the activity's decor view after setting a layout.
 * viewAttached records whether a root view exists and guards tagging and setVisible;
 * updateAttachedState recomputes it from contentView. initViews inflates any pending stub before
 * tagging the root with this object, so getTag on the root view returns this view. findView falls
 * back to the activity when no root view exists.
 */
package com.zentania.android.base.legacy;

import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewStub;

import com.daldaza.BaseActivity;

@Deprecated
public class LegacyFragmentView<P extends LegacyPresenterView> extends LegacyContext implements LegacyViewContract<P> {

    protected P presenter;
    protected View contentView;
    protected ViewStub viewStub;
    protected FragmentManager fragmentManager;

    protected boolean viewAttached;

    public LegacyFragmentView(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public LegacyFragmentView(BaseActivity baseActivity, P p) {
        super(baseActivity);
        presenter = p;
    }

    /**
     * Sets up views at once, then marks the view attached.
     */
    public LegacyFragmentView(BaseActivity baseActivity, View view) {
        super(baseActivity);
        contentView = view;
        initViews();
        viewAttached = true;
    }

    public LegacyFragmentView(BaseActivity baseActivity, ViewStub stub) {
        super(baseActivity);
        viewStub = stub;
    }

    @Override
    public void setContentView(int layout) {
        activity.setContentView(layout);
        // The root becomes the window decor view, which holds the whole window rather than only
        // the inflated layout.
        contentView = activity.getWindow().getDecorView();
    }

    @Override
    public void onCreateView() {
    }

    @Override
    public void initViews() {
        inflateStub();
        if (viewAttached) {
            contentView.setTag(this);
        }
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onInitialize() {
    }

    @Override
    public void isReady() {
    }

    @Override
    public void inflateStub() {
        // Inflates at most once: the stub is cleared after use, and an existing content view
        // blocks inflation.
        if (viewStub != null && contentView == null) {
            contentView = viewStub.inflate();
            viewStub = null;
        }

        // Runs even when nothing was inflated, so viewAttached always matches whether contentView
        // is set.
        updateAttachedState();
    }

    protected <VT extends View> VT findView(@IdRes int id) {
        // Unchecked cast to the caller's type; a view of another class fails with
        // ClassCastException where the result is used.
        return contentView != null ? (VT) contentView.findViewById(id) : (VT) activity.findViewById(id);
    }

    public <VT extends View> VT findActivityViewById(@IdRes int id) {
        return (VT) activity.findViewById(id);
    }

    /**
     * Update view on attached state
     */
    protected void updateAttachedState() {
        viewAttached = this.contentView != null;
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
        // Does nothing before a root view exists, so visibility requests made before inflation are
        // dropped.
        if (viewAttached)
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public boolean isViewAttached() {
        return viewAttached;
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
