/*
 * Lazy fragment with no view, title or data of its own. Back presses go to a BackPressHandler
 * presenter, and with no presenter they are reported as not handled.
 */
package com.zentania.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.android.fragment.LazyFragment;

/**
 * this fragment delegates back press handling to its presenter.
 */
public class PresenterFragment<T extends BackPressHandler> extends LazyFragment {
	
	protected T presenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
	public boolean isBackHandled() {
		// A null presenter gives false, so the host handles the back press.
		return presenter != null ? presenter.isBackHandled() : false;
	}

    @Override
    protected void loadTitle(String title) {
        //do nothing
    }

    @Override
    protected void loadData() {
        //do nothing
    }
}
