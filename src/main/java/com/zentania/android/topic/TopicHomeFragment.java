/*
 * Builds the topic home screen by inflating its layout and wrapping it in an ActivityHost and a
 * TopicHomeView. The fragment arguments are passed to the object from getPresenter() as intent
 * extras. When data loads, setHasOptionsMenu(true) on that object starts the topic request in
 * TopicHomePresenter.
 */
package com.zentania.android.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.topic.mvp.TopicHomeView;

/**
 * 热点
 */

public class TopicHomeFragment extends BaseFragment {

    @Override
    protected View createContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_home, container, false);
        helper = new ActivityHost(this, view);
        presenter = new TopicHomeView(helper, view);
        // The arguments are handed over only when the view has produced a presenter, so this must
        // run after the TopicHomeView constructor.
        if (presenter.getPresenter() != null) {
            Intent intent = new Intent();
            intent.putExtras(getArguments());
            presenter.getPresenter().startActivityWithIntent(intent);
        }
        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Both checks guard against loadData running before createContentView has assigned
        // presenter.
        if (presenter != null && presenter.getPresenter() != null) {
            updateParentCallback(getContext(), parentCallback != null);
            presenter.getPresenter().setHasOptionsMenu(true);
        }
    }
}
