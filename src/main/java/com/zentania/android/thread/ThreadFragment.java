/*
 * Subclasses ThreadFragment2 only to inflate fragment_activity_thread instead, then builds a
 * ThreadDetailView over that view and links its presenter to the inherited threadPresenter.
 * newInstance passes the thread content as a Parcelable argument under the key "data".
 */
package com.zentania.android.thread;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.thread.mvp.ThreadDetailView;
import com.zentania.android.thread.pojo.ThreadContentResult;
import com.evnera.develop.log.Logger;

public class ThreadFragment extends ThreadFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.warn(" ThreadFragment onCreateView ");
        // Only the layout is replaced; the presenter is made as in ThreadFragment2, which loadData uses.
        View view = inflater.inflate(R.layout.fragment_activity_thread, container, false);
        presenter = new ThreadDetailView(new ActivityHost(this, view), view);
        // This must follow construction of the detail view, since the presenter being linked is
        // obtained from it.
        presenter.getPresenter().setPresenter(threadPresenter);
        return view;
    }

    public static ThreadFragment newInstance(ThreadContentResult data) {
        ThreadFragment fragment = new ThreadFragment();

        Bundle args = new Bundle();
        // Whatever reads the arguments back must use this same "data" key.
        args.putParcelable("data", data);
        fragment.setArguments(args);

        return fragment;
    }
}
