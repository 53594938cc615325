/*
 * Display for the classroom web page. It holds the WebView and a BGA refresh layout: a pull on the
 * layout calls presenter.refresh, and the presenter starts or stops the spinner through
 * setRefreshing.
 */
package com.zentania.android.home.classroom.web;

import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.zentania.android.mvp.EmptyStateView;
import com.zentania.android.mvp.ViewHost;

public class ClassroomWebView extends EmptyStateView<ClassroomWebController> implements ClassroomWebDisplay, BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.webView) protected WebView mWebView;

    @BindView(R.id.refreshLayout)
    protected BGARefreshLayout mRefreshLayout;

    public ClassroomWebView(@NonNull ViewHost host, View view) {
        super(host, view);
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        ButterKnife.bind(this, view);
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshHeader;
        refreshHeader = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(host.getActivity(), false);
        // Installs the standard BGA header view that the pull gesture shows.
        mRefreshLayout.setRefreshViewHolder(refreshHeader);
    }

    @Override
    public void getTracker() {
        super.getTracker();
        // Needs mRefreshLayout to be bound already, which happens in onPayClick; registering this
        // object makes pulls reach onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.setDelegate(this);
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            mRefreshLayout.beginRefreshing();
        } else {
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The presenter reloads the page, and its web callback later ends the spinner.
        if (presenter != null)
            presenter.refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is not handled; this always returns false.
        return false;
    }
}
