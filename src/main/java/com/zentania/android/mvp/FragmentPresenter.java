/*
 * Presenter for fragment screens that answers back presses by asking the fragment's child
 * fragments in turn. The first child that is a BackPressHandler and reports the press as handled
 * ends the search with true; otherwise the result is false.
 */
package com.zentania.android.mvp;

import android.support.v4.app.Fragment;

import com.zentania.android.base.BackPressHandler;

import java.util.List;

public class FragmentPresenter<V extends MvpView> extends BasePresenter<V> implements BackPressHandler {
    protected Fragment fragment;

    public FragmentPresenter(ActivityHost host) {
        super(host);
    }

    public FragmentPresenter(ActivityHost host, V view) {
        super(host, view);
    }

    @Override
    public boolean isBackHandled() {
        // Requires fragment to be set before a back press is checked.
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment child : fragments) {
                if (child instanceof BackPressHandler && ((BackPressHandler) child).isBackHandled()) {
                    return true;
                }
            }
        }
        return false;
    }
}
