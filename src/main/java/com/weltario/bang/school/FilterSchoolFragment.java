/*
 * Shows the second page of the school list pager by wrapping a SchoolFilterScreen.FilterView
 * controller around its inflated layout. Once the host activity exists, it reads the
 * "filter2Nearby" argument and builds the controller. It then either asks the presenter for nearby
 * schools or marks the presenter visible, and only after that subscribes to the event bus. From
 * then until onDestroy, each school follow-state push event triggers a presenter refresh.
 */
package com.weltario.bang.school;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.school.album.SchoolFilterScreen;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FilterSchoolFragment extends BaseFragment {
	/**
	 * Set in onAttach; the host must be a TargetSchoolActivity, or the cast there throws
	 * ClassCastException.
	 */
	private TargetSchoolActivity activity;
	private SchoolFilterScreen.FilterView controller;

    private boolean nearbyFilter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_filter_school, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (TargetSchoolActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Throws if the fragment has no arguments; the pager adapter in TargetSchoolActivity
        // attaches the bundle when it creates this page.
        this.nearbyFilter = getArguments().getBoolean("filter2Nearby");
		this.initView();
        this.applyNearbyFilter();
        // Registering only after the controller exists lets onEvent dereference it.
        EventBusHelper.register(this);
	}

    @Override
    public void onDestroy() {
        // Unsubscribing here stops the bus from delivering refreshes to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
		// The root is found through the activity's view hierarchy, not the fragment's own view.
		// The inflated layout must therefore carry this id and be reachable from the activity by
		// this point.
		this.controller = new SchoolFilterScreen.FilterView(this.activity, this.activity.findViewById(R.id.fragment_filter_school));
	}

    private void applyNearbyFilter() {
        // True means the pager was opened with the area filter, so nearby schools are requested
        // instead of the plain visible load.
        if (this.nearbyFilter) {
            this.controller.presenter.requestNearby();
        } else {
            this.controller.presenter.onVisibilityChanged(true);
        }
    }

    @Subscribe
    public void onEvent(PushEvent pushEvent) {
        if (pushEvent.getType() == PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE) {
            this.controller.presenter.refresh();
        }
    }
}
