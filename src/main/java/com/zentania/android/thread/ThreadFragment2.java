/*
 * Hosts the thread detail screen in a fragment. newInstance stores an SThreadResult under the
 * "data" argument. When the view is created, the fragment builds a ThreadDetailView with an
 * ActivityHost, passes in any ThreadViewConfig it already holds, and asks that object's presenter
 * to show the stored thread. loadData turns on the options menu through that same presenter.
 */
package com.zentania.android.thread;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.thread.mvp.ThreadMvp;
import com.zentania.android.thread.mvp.ThreadDetailView;
import com.zentania.android.thread.mvp.ThreadViewConfig;
import com.zentania.android.thread.pojo.SThreadResult;
import com.evnera.develop.log.Logger;

public class ThreadFragment2 extends BaseFragment<ThreadMvp> {

    protected ThreadViewConfig threadPresenter;

    public ThreadFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.warn(" ThreadFragment onCreateView ");
        View view = inflater.inflate(R.layout.fragment_thread,
                container,
                false);
        // The field named presenter holds the view object, and its getPresenter() returns the
        // presenter that receives the config and the thread.
        presenter = new ThreadDetailView(new ActivityHost(this, view), view);
        presenter.getPresenter().setPresenter(threadPresenter);
        // This reads the argument written by newInstance, so a fragment created without it has no
        // "data" to show.
        presenter.getPresenter().showThread((SThreadResult) getArguments().getParcelable("data"));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadData() {
        super.loadData();
        Logger.warn(" ThreadFragment initData ");
        // presenter is assigned in onCreateView, so this depends on loadData running after the
        // view exists.
        presenter.getPresenter().setHasOptionsMenu(true);
    }

    public static ThreadFragment2 newInstance(SThreadResult item) {
        ThreadFragment2 fragment = new ThreadFragment2();
        Bundle args = new Bundle();
        args.putParcelable("data", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The config may arrive before or after the view is created. It is always stored for
     * onCreateView, and it is also pushed to the live presenter when one already exists.
     */
    public void setThreadPresenter(ThreadViewConfig presenter) {
        threadPresenter = presenter;
        if (null != this.presenter && null != this.presenter.getPresenter()) {
            this.presenter.getPresenter().setPresenter(presenter);
        }
    }
}
