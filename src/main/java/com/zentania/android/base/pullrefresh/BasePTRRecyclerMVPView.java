/*
 * Older pull-to-refresh list view for RecyclerPresenterContract presenters, marked deprecated. On
 * every construction it binds the refresh layout and installs the header holder, the delegate and
 * a vertical layout manager, with no flag check. Pull-down and load-more gestures go to the
 * presenter, and the presenter toggles the header and footer indicators through setHeaderEnabled
 * and setFooterEnabled.
 */
package com.zentania.android.base.pullrefresh;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.RecyclerListView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

@Deprecated
public class BasePTRRecyclerMVPView<P extends RecyclerPresenterContract> extends RecyclerListView<P> implements
    BGARefreshLayout.BGARefreshLayoutDelegate {

	@BindView(R.id.refreshLayout)
	protected BGARefreshLayout mRefreshLayout;

	public BasePTRRecyclerMVPView(@NonNull ViewHost host, View view) {
		super(host, view);
		setupRecyclerView();
	}

	public void setupRecyclerView() {
		assert host != null;
		ButterKnife.bind(this, view);
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(host.getActivity(),true));
		mRefreshLayout.setDelegate(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
	}

	/**
	 * Each call adds another decoration, so repeated calls stack dividers.
	 */
	public void addDivider() {
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(host.getActivity())
				.color(host.getActivity().getResources().getColor(R.color.divider))
				.sizeResId(R.dimen.divider).build());
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		((RecyclerPresenterContract) presenter).refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Loading more goes ahead only when the presenter reports a full page; the page is then
		// advanced and true is returned so the layout shows loading, while false tells it there is
		// nothing more.
		if (((RecyclerPresenterContract) presenter).isPageFull()) {
			((RecyclerPresenterContract) presenter).increasePage();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Passing true starts the header refresh animation, and passing false stops it.
	 */
	@Override
	public void setHeaderEnabled(boolean enabled) {
		if(enabled){
			mRefreshLayout.beginRefreshing();
		} else {
			mRefreshLayout.endRefreshing();
		}
	}

	/**
	 * Passing true starts the footer load-more animation, and passing false stops it.
	 */
	@Override
	public void setFooterEnabled(boolean enabled) {
		if(enabled){
			mRefreshLayout.beginLoadingMore();
		}else{
			mRefreshLayout.endLoadingMore();
		}
	}
}
