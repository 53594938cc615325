/*
 * Fragment form of the activity thread screen that keeps ThreadFragment2's behaviour but inflates
 * its own layout; newInstance stores the ThreadContentResult in the arguments under "data".
 */
package com.zentania.android.thread;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.thread.pojo.ThreadContentResult;
import com.evnera.develop.log.Logger;

public class ThreadFragment extends ThreadFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.warn(" ThreadFragment onCreateView ");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_activity_thread, container, false);
    }

    public static ThreadFragment newInstance(ThreadContentResult data) {
        ThreadFragment fragment = new ThreadFragment();

        Bundle args = new Bundle();
        args.putParcelable("data", data);
        fragment.setArguments(args);

        return fragment;
    }
}
