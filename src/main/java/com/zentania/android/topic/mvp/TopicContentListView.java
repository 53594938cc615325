/*
 * List view with dividers whose presenter is a TopicContentPresenter. The constructor calls
 * initView() after super, so the presenter exists once construction ends.
 */
package com.zentania.android.topic.mvp;

import android.support.annotation.Nullable;
import android.view.View;

import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.DividerRecyclerView;

/**
 * 话题内容列表
 */

public class TopicContentListView extends DividerRecyclerView {

    public TopicContentListView(@Nullable ViewHost viewHost, View view) {
        super(viewHost, view);
        initView();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        addDivider();
    }

    @Override
    public void initView() {
        super.initView();
        // Passes itself as the ListView2 whose refresh and load-more flags the presenter clears.
        presenter = new TopicContentPresenter(host, this);
    }
}
