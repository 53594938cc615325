/*
 * Base fragment that forwards start, resume, pause, stop, destroy and activity results to the
 * object from presenter.getPresenter(), skipping each call when either is null. On attach it picks
 * a HandlerProvider from the parent fragment or the context and passes it to the presenter's
 * PresenterCallbacks, and clears it on detach. A resumed flag and a pending flag let
 * requestVisible hold back onVisibleChanged(true) until the next onResume. Back presses go to the
 * presenter first and then to child BaseFragments.
 */
package com.zentania.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.mvp.contract.view.PresenterProvider;
import com.evnera.develop.ui.lazy.BaseLazyFragment;

import java.util.List;

public class BaseFragment<V extends MvpView> extends BaseLazyFragment implements
        BackPressHandler, PresenterProvider {

	/**
	 * 辅助类.
	 */
	protected ActivityHost helper;

	/** parent callback */
	protected HandlerProvider parentCallback;

	/** fragment视图的presenter. */
	protected V presenter;
	/**
	 * Set true in onResume and false in onPause. requestVisible reads it to choose between firing
	 * now and deferring.
	 */
	protected boolean resumed;
	/**
	 * Set by requestVisible while not resumed, then read and cleared by the next onResume.
	 */
	protected boolean pendingVisible;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		updateParentCallback(context, true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// On detach the context is not used. The call clears parentCallback and passes null to the
		// presenter callbacks.
		updateParentCallback(getContext(), false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (presenter != null && presenter.getPresenter() != null) {
			presenter.getPresenter().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		if (presenter !=null && presenter.getPresenter() != null) {
			presenter.getPresenter().onResume();
		}
		// This runs after the presenter's onResume, so a deferred visible event arrives only once
		// the presenter has resumed.
		if(pendingVisible){
			pendingVisible = false;
			onVisibleChanged(true);
		}
	}

	/**
	 * request visible. if not resume yet, set pending visible. if resumed, set visible.
	 */
	public void requestVisible(){
		if(resumed){
			onVisibleChanged(true);
		}else {
			pendingVisible = true;
		}
	}

	public void onVisibleChanged(boolean visible){

	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		if (presenter !=null && presenter.getPresenter() != null) {
			presenter.getPresenter().onPause();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (presenter != null && presenter.getPresenter() != null) {
			presenter.getPresenter().onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (presenter != null && presenter.getPresenter() != null) {
			presenter.getPresenter().onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null && presenter.getPresenter() != null) {
			presenter.getPresenter().onDestroy();
		}
	}

	@Override
	protected void loadTitle(String title) {

	}

	protected void onLazyLoad() {

	}

	@Override
	public boolean isBackHandled() {
		// The presenter decides first. Otherwise each child BaseFragment is asked in turn, and
		// each child recurses into its own children; the first true stops the search.
		if (presenter != null && presenter.getPresenter() != null && presenter.getPresenter().shouldInterceptBack()) {
			return true;
		}
		// 判断其子Fragment的BaseFragment是否需要处理
		List<Fragment> fragments =
				this.getChildFragmentManager().getFragments();
		if (fragments != null && fragments.size() > 0) {
			for (Fragment fg : fragments) {
				if (fg instanceof BaseFragment && ((BaseFragment) fg).isBackHandled()) {
					return true;
				}
			}
		}
		return false;
	}

	protected void updateParentCallback(Context context, boolean attached) {
		if (attached) {
			// A parent fragment that is a HandlerProvider wins over the context. If neither
			// qualifies, parentCallback keeps its earlier value.
			if (getParentFragment() instanceof HandlerProvider) {
				parentCallback = (HandlerProvider) getParentFragment();
			} else if (context instanceof HandlerProvider) {
				parentCallback = (HandlerProvider) context;
			}
		} else {
			parentCallback = null;
		}
		PresenterCallbacks presenterCallbacks = getCallbacks();
		if (presenterCallbacks != null) {
			presenterCallbacks.setHandlerProvider(parentCallback);
		}
	}

	protected void refreshAttachment() {
		// Re-applies the current attachment state so that the current callbacks get the held
		// parent. With no parent held, null is pushed instead.
		updateParentCallback(getContext(), parentCallback != null);
	}

	@Override
	public PresenterCallbacks getCallbacks() {
		// Gives null unless a presenter exists and its getPresenter() is a PresenterCallbacks; in
		// that case it returns that presenter's get2() cast to PresenterCallbacks.
		return presenter != null && presenter.getPresenter() != null && presenter.getPresenter() instanceof PresenterCallbacks ?
				(PresenterCallbacks) presenter.getPresenter().get2() : null;
	}
}
