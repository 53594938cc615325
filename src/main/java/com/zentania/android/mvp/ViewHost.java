/*
 * Abstraction over the environment a view runs in, such as an activity, fragment or service. It
 * covers string resources, the content layout and root view, view lookup, the fragment manager,
 * the owning activity or service, and toasts. Implementations return null where the environment
 * lacks one of these pieces.
 */
package com.zentania.android.mvp;

import android.app.Activity;
import android.app.Service;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.View;

public interface ViewHost {
    String getString(int rid);

    String getFormattedString(int resId, Object... formatArgs);

    void setContentLayout(int resID);

    void setRootView(View view);

    <VT extends View> VT findViewInDecor(@IdRes int id);

    <VT extends View> VT findViewInActivity(@IdRes int id);

    FragmentManager getFragmentManager();

    Activity getActivity();

    Service getService();

    void showToast(String message);

    void showToastRes(@StringRes int resId);
}
