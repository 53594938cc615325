/*
 * Builds the follow-list feed screen. An AnonymousContentView and a FollowListPresenter share one
 * ActivityHost and are linked in both directions, and a fixed screen name is sent to analytics.
 */
package com.zentania.android.anonymous;

import android.view.View;

import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.anonymous.content.feed.AnonymousContentView;
import com.zentania.android.anonymous.content.feed.AnonymousContentViewContract;
import com.zentania.android.anonymous.content.feed.FollowListPresenter;
import com.zentania.android.mvp.ActivityHost;

public class AnonymousFollowFragment extends AnonymousBaseFragment {

    @Override
    protected void initView(View view) {
        helper = new ActivityHost(this, view);
        presenter = new AnonymousContentView(helper, view);
        // The presenter needs the finished view, so the view is built first and gets the presenter
        // back on the next line. The cast only works if AnonymousContentView implements
        // AnonymousContentViewContract.
        pushPresenter = new FollowListPresenter(helper, presenter);
        ((AnonymousContentViewContract) presenter).setPresenter(pushPresenter);
    }

    @Override
    protected void trackPageView() {
        AnalyticsHelper.trackScreen("真心话关注页");
    }
}
