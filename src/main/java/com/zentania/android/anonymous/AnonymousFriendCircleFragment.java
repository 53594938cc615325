/*
 * Builds the friend-circle feed screen. It uses the same view and host wiring as the follow
 * fragment but drives the view with a FriendListPresenter, and it reports its own fixed screen
 * name to analytics.
 */
package com.zentania.android.anonymous;

import android.view.View;

import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.anonymous.content.feed.AnonymousContentView;
import com.zentania.android.anonymous.content.feed.AnonymousContentViewContract;
import com.zentania.android.anonymous.content.feed.FriendListPresenter;
import com.zentania.android.mvp.ActivityHost;

public class AnonymousFriendCircleFragment extends AnonymousBaseFragment {

    @Override
    protected void initView(View view) {
        helper = new ActivityHost(this, view);
        presenter = new AnonymousContentView(helper, view);
        // The view must exist before this line and receives the presenter right after it. Swapping
        // the order would hand the presenter a null view.
        pushPresenter = new FriendListPresenter(helper, presenter);
        ((AnonymousContentViewContract) presenter).setPresenter(pushPresenter);
    }

    @Override
    protected void trackPageView() {
        AnalyticsHelper.trackScreen("真心话朋友圈页");
    }
}
