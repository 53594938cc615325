/*
 * Screen view for the concern-rank list: it extends RecyclerListView, creates a
 * SchoolConcernRankPresenterImpl in its constructor and acts as the refresh layout's delegate.
 * Pull-down asks the presenter to refresh, and pull-up may move it to the next page. The presenter
 * drives the spinner back through setRefreshing and setLoadingMore. onPayClick binds the refresh
 * layout and builds the title bar, so those fields are null until it has run.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.zentania.android.base2.RecyclerListView;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;

public class ConcernRankView extends RecyclerListView<SchoolConcernRankPresenter, SchoolFeedViewConfig>
    implements BGARefreshLayout.BGARefreshLayoutDelegate, SchoolConcernRankView {

    @BindView(R.id.refreshLayout)
    BGARefreshLayout mRefreshContainer;

    TitleBarView titleBar;


    public ConcernRankView(@Nullable ViewHost host, View root) {
        super(host, root);
        // The presenter is given this view so it can call setRefreshing and setLoadingMore on it.
        presenter = new SchoolConcernRankPresenterImpl(host, this);
        initTitleBar();
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binding goes through ConcernRankView_ViewBinding, which needs R.id.refreshLayout to
        // exist in view.
        ButterKnife.bind(this, view);

        titleBar=new TitleBarMVPView(host,view);
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder
                = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(host.getActivity(), true);
        mRefreshContainer.setRefreshViewHolder(refreshViewHolder);
        // Setting this as the delegate sends the pull gestures to the two callbacks below.
        mRefreshContainer.setDelegate(this);

    }

    @Override
    public void initTitleBar() {
        titleBar.setActionsVisible(false);
        titleBar.setLeftButton(R.drawable.ic_arrow_left_blue,R.string.school_concern_rank_title);
    }

    @Override
    public void getTracker() {
        // The back button finishes the host activity; EmptyTitleBarListener supplies the other
        // callbacks.
        titleBar.setListener(new EmptyTitleBarListener(){
            @Override
            public void onBackClick() {
                host.getActivity().finish();
            }
        });
    }

    // 下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        presenter.refresh();
    }

    // 上拉加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        boolean hasMore = false;
        // Returns true, after calling incrementPage, only when presenter.isLastPage() reports
        // true. Otherwise it returns false and requests nothing.
        if (presenter.isLastPage()) {
            hasMore = true;
            presenter.incrementPage();
        }
        return hasMore;
    }

    @Override
    public void setRefreshing(boolean value) {
        // Maps the flag to begin or end on the shared refresh layout.
        if (value) {
            mRefreshContainer.beginRefreshing();
        } else {
            mRefreshContainer.endRefreshing();
        }
    }

    @Override
    public void setLoadingMore(boolean value) {
        if (value) {
            mRefreshContainer.beginLoadingMore();
        } else {
            mRefreshContainer.endLoadingMore();
        }
    }
}
