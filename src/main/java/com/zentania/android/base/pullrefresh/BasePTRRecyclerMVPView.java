package com.zentania.android.base.pullrefresh;

import android.support.annotation.z;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.c_2;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.RecyclerListView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;

/**
 * Older pull-to-refresh list view built on RecyclerPresenterContract.
 */
@Deprecated
public class BasePTRRecyclerMVPView<P extends RecyclerPresenterContract> extends RecyclerListView<P> implements
    BGARefreshLayout.a_2 {

	@BindView(R.id.refreshLayout)
	protected BGARefreshLayout mRefreshLayout;

	public BasePTRRecyclerMVPView(@z ViewHost host, View view) {
		super(host, view);
		setupRecyclerView();
	}

	/**
	 * Unlike the newer view there is no init flag, so every call rebinds and re-registers the
	 * listener.
	 */
	public void setupRecyclerView() {
		assert host != null;
		ButterKnife.bind(this, view);
		mRefreshLayout.a(new c_2(host.getActivity(),true));
		mRefreshLayout.a(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
	}

	public void addDivider() {
		recyclerView.addItemDecoration(new com.g.a.c_2.a_2(host.getActivity())
				.a(host.getActivity().getResources().getColor(R.color.divider))
				.e(R.dimen.divider).c());
	}

	@Override
	public void a(BGARefreshLayout refreshLayout) {
		((RecyclerPresenterContract) presenter).refresh();
	}

	/**
	 * Returns true only when isPageFull() holds, advancing the page first; otherwise the page is
	 * unchanged.
	 */
	@Override
	public boolean b(BGARefreshLayout refreshLayout) {
		if (((RecyclerPresenterContract) presenter).isPageFull()) {
			((RecyclerPresenterContract) presenter).increasePage();
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void setHeaderEnabled(boolean enabled) {
		if(enabled){
			mRefreshLayout.a();
		} else {
			mRefreshLayout.b();
		}
	}

	@Override
	public void setFooterEnabled(boolean enabled) {
		if(enabled){
			mRefreshLayout.c();
		}else{
			mRefreshLayout.d();
		}
	}
}
