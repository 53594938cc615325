/*
 * Pull-to-refresh recycler screen for thread detail that pairs itself with a ThreadViewPresenter,
 * builds a title bar with back, share and collect buttons, and sets the refresh layout background.
 * A presenter is made in the constructor, and initView replaces it with a new instance bound to
 * the same host and view.
 */
package com.zentania.android.thread.mvp;

import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;

public class ThreadDetailView extends BPTRRecyclerMVPView<ThreadView, ThreadViewConfig>
        implements ThreadMvp{
    protected TitleBarView titleBar;
    public ThreadDetailView(@NonNull ViewHost host, View container) {
        super(host, container);
        this.presenter = new ThreadViewPresenter(host, this);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // A new TitleBarMVPView is made on each call, replacing the titleBar field, after the base
        // handling runs.
        titleBar = new TitleBarMVPView(this.host, this.view);
        titleBar.setLeftButton(R.drawable.icon_white_back, R.string.title_thread_detail);
        titleBar.setRightButton(0, R.drawable.ic_share);
        titleBar.setSecondaryRightButton(0, R.drawable.ic_collect_normal);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mRefreshLayout.setBackgroundResource(R.color.background_content);
    }

    @Override
    public void initView() {
        super.initView();
        presenter = new ThreadViewPresenter(host, this);
    }
}
