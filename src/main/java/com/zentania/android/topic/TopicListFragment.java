/*
 * Shows the content list of one topic as a pager page. newInstance stores the STopic under the key
 * "data". createContentView copies the arguments into an intent for TopicContentPresenter, whose
 * startActivityWithIntent reads the topic back. loadData then puts the list into its refreshing
 * state.
 */
package com.zentania.android.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.base2.ListView2;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.pojo.STopic;
import com.zentania.android.topic.mvp.TopicContentListView;

public class TopicListFragment extends BaseFragment {

    public static TopicListFragment newInstance(STopic topic) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        // The key "data" must match the key TopicContentPresenter reads in
        // startActivityWithIntent.
        args.putParcelable("data", topic);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler_view, null);

        helper = new ActivityHost(this, view);
        presenter = new TopicContentListView(helper, view);
        Intent intent = new Intent();
        intent.putExtras(getArguments());
        // This is the only place the presenter gets the topic, and it must happen before any page
        // is requested.
        presenter.getPresenter().startActivityWithIntent(intent);
        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // TopicContentListView passes itself to TopicContentPresenter as a ListView2, so this cast
        // succeeds for the view created here.
        if (presenter instanceof ListView2) {
            ((ListView2) presenter).setRefreshing(true);
        }
    }
}
