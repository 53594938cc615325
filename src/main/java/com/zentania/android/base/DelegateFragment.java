package com.zentania.android.base;

import android.support.v4.app.Fragment;

/**
 * a delegate fragment which delegates back press handling to its delegate.
 */
public class DelegateFragment<T extends BackPressHandler> extends Fragment implements BackPressHandler {
	
	protected T delegate;
	
	public DelegateFragment() {
		super();
	}

	@Override
	public boolean isBackHandled() {
		// With no delegate set, back presses are never handled.
		return delegate != null ? delegate.isBackHandled() : false;
	}

}
