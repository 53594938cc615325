/*
 * Adapts a Service to ViewHost for code that runs without a screen. Strings and toasts go through
 * the service as a Context. Every layout, root-view and view-lookup call does nothing or returns
 * null, and so do the fragment manager and activity getters.
 */
package com.zentania.android.mvp;

import android.app.Activity;
import android.app.Service;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

public class ServiceHost implements ViewHost {
    protected Service service;

    public ServiceHost(Service service) {
        this.service = service;
    }


    @Override
    public String getString(int rid) {
        return service.getString(rid);
    }

    @Override
    public String getFormattedString(int resId, Object... formatArgs) {
        return service.getString(resId, formatArgs);
    }

    @Override
    public void setContentLayout(int resID) {

    }

    @Override
    public <VT extends View> VT findViewInDecor(@IdRes int id) {
        // A service has no views, so callers must handle null from both lookup methods.
        return null;
    }

    @Override
    public <VT extends View> VT findViewInActivity(@IdRes int id) {
        return null;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Service getService() {
        return service;
    }

    @Override
    public void setRootView(View view) {

    }

    @Override
    public void showToast(String text) {
        // A Service is a Context, so toasts can be shown without an activity.
        Toast.makeText(service, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastRes(@StringRes int resId) {
        Toast.makeText(service, resId, Toast.LENGTH_SHORT).show();
    }
}
