package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.NonNull;
import android.view.View;

import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.mvp.ViewHost;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * Pull-to-refresh list of the school tab. It creates its presenter; pulling up pages the
 * followed-school feed only while that feed has entries (recommended schools come in one batch).
 */
public class SchoolFeedView2 extends BPTRRecyclerMVPView<SchoolFeedPresenter, SchoolFeedViewConfig>
        implements SchoolFeedView {

    protected boolean hasContent;

    public SchoolFeedView2(@NonNull ViewHost host, View rootView) {
        super(host, rootView);
        presenter = new SchoolFeedPresenterImpl(host, this);
    }

    @Override
    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return hasContent && super.onBGARefreshLayoutBeginLoadingMore(refreshLayout);
    }
}
