/*
 * Adapts an Activity, or a Fragment's activity, to ViewHost so views and presenters can resolve
 * strings, find views, show toasts and reach a FragmentManager without holding the activity
 * themselves. Each constructor records the activity and takes a fragment manager: the support
 * manager when the activity is a FragmentActivity, or the fragment's child manager. Most
 * constructors also set the root view that findViewInDecor searches, and setContentLayout and
 * setRootView can replace that root later.
 */
package com.zentania.android.mvp;

import android.app.Activity;
import android.app.Service;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

public class ActivityHost implements ViewHost {
    protected Activity activity;
    /**
     * Stays null when the activity is not a FragmentActivity, so getFragmentManager can return
     * null.
     */
    protected FragmentManager fragmentManager;
    protected View rootView;

    public ActivityHost(Activity activity) {
        this.activity = activity;
        if (this.activity instanceof FragmentActivity) {
            this.fragmentManager = ((FragmentActivity) this.activity).getSupportFragmentManager();
        }
        // The window's decor view covers the whole window, so findViewInDecor searches everything
        // the activity shows.
        rootView = this.activity.getWindow().getDecorView();
    }

    /**
     * Leaves rootView null, so findViewInDecor falls back to activity.findViewById until
     * setContentLayout or setRootView sets a root.
     */
    public ActivityHost(Activity activity, ViewStub viewStub) {
        this.activity = activity;
        if (this.activity instanceof FragmentActivity) {
            this.fragmentManager = ((FragmentActivity) this.activity).getSupportFragmentManager();
        }
    }


    public ActivityHost(Activity activity, View view) {
        this.activity = activity;
        if (this.activity instanceof FragmentActivity) {
            this.fragmentManager = ((FragmentActivity) this.activity).getSupportFragmentManager();
        }
        rootView = view;
    }

    public ActivityHost(Fragment fragment, View rootView) {
        this.activity = fragment.getActivity();
        // Uses the child manager, so getFragmentManager exposes the fragments nested in this
        // fragment rather than the activity's.
        fragmentManager = fragment.getChildFragmentManager();
        this.rootView = rootView;
    }

    @Override
    public final String getString(int rid) {
        return activity.getString(rid);
    }

    @Override
    public final String getFormattedString(int resId, Object... formatArgs) {
        return activity.getString(resId, formatArgs);
    }

    @Override
    public void setContentLayout(int resID) {
        activity.setContentView(resID);
        // Refreshes the root after setContentView so later lookups search the new content.
        rootView = activity.getWindow().getDecorView();
    }

    @Override
    public <VT extends View> VT findViewInDecor(@IdRes int id) {
        // Searches the root view when one is set, otherwise the whole activity; the cast is
        // unchecked, so a wrong VT fails with ClassCastException where the caller assigns the
        // result.
        return rootView != null ? (VT) rootView.findViewById(id) : (VT) activity.findViewById(id);
    }

    @Override
    public <VT extends View> VT findViewInActivity(@IdRes int id) {
        return (VT) activity.findViewById(id);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Service getService() {
        // An activity-backed host has no Service, so this always returns null.
        return null;
    }

    @Override
    public void setRootView(View view) {
        rootView = view;
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastRes(@StringRes int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }
}
