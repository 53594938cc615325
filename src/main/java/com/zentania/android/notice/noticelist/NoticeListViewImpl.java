/*
 * Builds the notice screen view: a pull-to-refresh recycler list under a title bar whose back
 * button finishes the activity. onPayClick creates and configures the title bar. The constructor
 * then creates the presenter and calls getTracker to attach the back listener. applyAnonymousTheme
 * recolours the title bar.
 */
package com.zentania.android.notice.noticelist;

import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;

public class NoticeListViewImpl extends BPTRRecyclerMVPView<NoticeListPresenter, NoticeListContext> implements NoticeListView {
    TitleBarView titleBar;
    public NoticeListViewImpl(@NonNull ViewHost host, View view) {
        super(host, view);
        // The presenter is created before getTracker, which needs titleBar from onPayClick run
        // in the super constructor.
        presenter = new NoticeListPresenterImpl(host, this);
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Builds the title bar with a back icon and the notice title, and hides its action
        // buttons.
        titleBar = new TitleBarMVPView(host, view);
        titleBar.setLeftButton(R.drawable.icon_white_back, null);
        titleBar.setTitle(R.string.title_notice);
        titleBar.setActionsVisible(false);
    }

    @Override
    public void getTracker() {
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                // Back closes the hosting activity instead of navigating within it.
                host.getActivity().finish();
            }
        });
    }
    @Override
    public void applyAnonymousTheme() {
        titleBar.setLogo(R.color.anonymous_title_bar_background);
        titleBar.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
        titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.text_C8));
    }
}
