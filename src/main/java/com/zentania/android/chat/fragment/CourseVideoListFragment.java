/*
 * Hosts a course video list component in a plain recycler layout, feeding it a CourseInfo and
 * forwarding CourseEvent bus events to its presenter. loadData builds the view and presenter, sets
 * the course, starts a load through setHasOptionsMenu(true) and registers on the event bus, and
 * onDestroy unregisters. updateCourseInfo either updates the live presenter or stores the course
 * for loadData to pick up later.
 */
package com.zentania.android.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.course.component.CourseVideoListComponent;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.model.CourseInfo;
import com.zentania.android.mvp.ActivityHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseVideoListFragment extends BaseFragment<CourseVideoListComponent.CourseVideoListView> {
    /**
     * Holds the bundle loadData reads from. It may be the fragment's own arguments, or a bundle
     * created by updateCourseInfo before the presenter existed.
     */
    protected Bundle arguments;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recycler_view, container, false);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A bundle already set by updateCourseInfo takes precedence over getArguments(), so the
        // newest course is the one loaded.
        if (arguments == null) {
            arguments = getArguments();
        }
        CourseInfo courseParam = arguments.getParcelable("data");
        presenter = new CourseVideoListComponent.CourseVideoListViewImpl(new ActivityHost(this, getView()), getView());
        presenter.getPresenter().setCourseInfo(courseParam);
        // Calling setHasOptionsMenu(true) starts the presenter's load, which is why it comes after
        // setCourseInfo.
        presenter.getPresenter().setHasOptionsMenu(true);
        // The check keeps a repeated loadData from registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseEvent event) {
        // Events that arrive before the presenter exists are dropped.
        if (presenter != null && presenter.getPresenter() != null) presenter.getPresenter().onCourseEvent(event);
    }

    public static final CourseVideoListFragment newInstance(CourseInfo param) {
        CourseVideoListFragment fragment = new CourseVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * If the presenter is live, it gets the new course and reloads at once. Otherwise the course
     * waits in arguments for the next loadData.
     */
    public void updateCourseInfo(CourseInfo courseInfo) {
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().setCourseInfo(courseInfo);
            presenter.getPresenter().setHasOptionsMenu(true);
        } else {
            // Not created yet: keep the course for loadData()
            if (arguments == null) arguments = new Bundle();
            arguments.putParcelable("data", courseInfo);
        }
    }
}
