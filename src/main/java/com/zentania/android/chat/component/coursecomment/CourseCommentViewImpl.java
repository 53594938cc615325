/*
 * View that wraps a BGARefreshLayout around the comment RecyclerView. It forwards pull-to-refresh
 * and load-more callbacks to the presenter, and setHeaderEnabled and setFooterEnabled start or end
 * those indicators. onPayClick looks up both widgets and sets the layout manager and delegate, so
 * it must run before setAdapter, scrollToTop or the header and footer calls, all of which use
 * those fields.
 */
package com.zentania.android.chat.component.coursecomment;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.RecyclerListView;

/**
 * 用来显示课程评论的view
 */
public class CourseCommentViewImpl
        extends RecyclerListView<CourseCommentPresenter>
        implements BGARefreshLayout.BGARefreshLayoutDelegate, CourseCommentView {

    private BGARefreshLayout refreshLayout;

    private RecyclerView commentList;

    public CourseCommentViewImpl(@Nullable ViewHost host, View view) {
        super(host, view);
    }

    @Override
    public void onPayClick() {
        refreshLayout = (BGARefreshLayout) findViewInDecor(R.id.refreshContainer);
        commentList = (RecyclerView) findViewInDecor(R.id.commentList);

        assert host != null;
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(host.getActivity(), true));
        refreshLayout.setDelegate(this);

        commentList.setLayoutManager(new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        commentList.setAdapter(adapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        presenter.refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        boolean more = false;
        // Not enough items dont open footer
        if (!presenter.isPageFull()) {
            return false;
        }

        presenter.increasePage();
        more = true;
        return more;
    }

    @Override
    public void setHeaderEnabled(boolean enabled) {
        if (enabled) {
            refreshLayout.beginRefreshing();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void setFooterEnabled(boolean enabled) {
        if (enabled) {
            refreshLayout.beginLoadingMore();
        } else {
            refreshLayout.endLoadingMore();
        }
    }

    @Override
    public void scrollToTop() {
        // Position 0 holds the write row, so this brings the form, or its finished variant, into
        // view.
        commentList.scrollToPosition(0);
    }


}
