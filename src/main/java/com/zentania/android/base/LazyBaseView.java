/*
 * Extends BaseView so that showing a refresh also puts a StateView loading indicator over the root
 * view, building that indicator only the first time it is needed.
 */
package com.zentania.android.base;

import android.support.annotation.NonNull;
import android.view.View;

import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;

public class LazyBaseView<P extends Presenter> extends BaseView<P> {

	protected StateView loader;

	public LazyBaseView(@NonNull ViewHost host) {
		super(host);
	}

	public LazyBaseView(@NonNull ViewHost host, View view) {
		super(host, view);
	}

	@Override
	public void showRefresh(boolean show) {
		super.showRefresh(show);
		if (show) {
			// created lazily on first use
			if (loader==null) {
				loader = new StateView(host.getActivity(), view);
			}
			loader.showLoading(true);
		} else if (loader!=null) {
			loader.hide();
		}
	}

}
