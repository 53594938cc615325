/*
 * View side of the community list: it wraps a RecyclerListView with a BGARefreshLayout for
 * pull-to-refresh and creates its own CommunityPresenter. onPayClick finds the refresh layout and
 * sets its header, and getTracker makes this object the refresh delegate, so a pull calls
 * presenter.refresh. setRefreshing maps to the layout's begin and end calls, and setItemPresenter
 * sends banner clicks to presenter.showAdvertise.
 */
package com.zentania.android.home.community;

import android.support.annotation.Nullable;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.zentania.android.base2.RecyclerListView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.recyclerview.advertise_pro.OnAdvertiseClickListener;

public class CommunityView extends RecyclerListView<AdvertiseView, AdvertiseHeaderHolder>
        implements BGARefreshLayout.BGARefreshLayoutDelegate, AdvertisePresenter {
    /**
     * Assigned in onPayClick; getTracker and setRefreshing both need it to be set first.
     */
    private BGARefreshLayout refreshLayout;

    public CommunityView(@Nullable ViewHost host, View view) {
        super(host, view);
        // The presenter is created after super(), so onPayClick has already run and refreshLayout
        // exists before getTracker uses it.
        presenter = new CommunityPresenter(host, this);
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();

        refreshLayout = (BGARefreshLayout) findViewInDecor(R.id.refreshLayout);
        // In BGANormalRefreshViewHolder the false argument disables the load-more footer, which
        // matches the delegate refusing to load more.
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(host.getActivity(), false));
    }

    @Override
    public void getTracker() {
        refreshLayout.setDelegate(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, so paging never starts.
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            refreshLayout.beginRefreshing();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void setItemPresenter(AdvertiseHeaderHolder itemPresenter) {
        super.setItemPresenter(itemPresenter);
        // The listener is attached to each item holder passed in, and clicks are dropped while
        // presenter is null.
        itemPresenter.setListener(new OnAdvertiseClickListener() {
            @Override
            public void onItemClick(int position, Advertise model) {
                if (presenter != null)
                    presenter.showAdvertise(model);
            }
        });
    }
}
