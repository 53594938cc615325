/*
 * The concrete feed fragment. initView builds an ActivityHost helper and an AnonymousContentView
 * as presenter. It also creates a PagedListPresenter that receives pushes, and links it back to
 * the view through setPresenter.
 */
package com.zentania.android.anonymous;

import android.view.View;

import com.zentania.android.anonymous.content.feed.AnonymousContentView;
import com.zentania.android.anonymous.content.feed.AnonymousContentViewContract;
import com.zentania.android.anonymous.content.feed.PagedListPresenter;
import com.zentania.android.mvp.ActivityHost;

public class HotTopicFragment extends AnonymousBaseFragment {

    @Override
    protected void initView(View view) {
        helper = new ActivityHost(this, view);
        presenter = new AnonymousContentView(helper, view);
        pushPresenter = new PagedListPresenter(helper, presenter);
        ((AnonymousContentViewContract) presenter).setPresenter(pushPresenter);
    }
}
