/*
 * Shows the first page of the school list pager by wrapping a FollowScreen.FollowView controller
 * around its layout. As soon as the host activity is created, it marks the presenter visible.
 * While registered on the event bus, from onActivityCreated to onDestroy, each school follow-state
 * push event refreshes the presenter.
 */
package com.weltario.bang.school;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.school.album.FollowScreen;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowedSchoolFragment extends BaseFragment {
	private TargetSchoolActivity activity;
	private FollowScreen.FollowView controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_followed_school, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TargetSchoolActivity, or this cast throws ClassCastException.
		this.activity = (TargetSchoolActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The controller is built before the presenter is used and before registration, so onEvent
		// never sees it unset.
		this.initView();
        this.applyFollowedFilter();
        EventBusHelper.register(this);
	}

    @Override
    public void onDestroy() {
        // Unsubscribing here stops the bus from calling refresh on a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

	private void initView() {
		// Looked up through the activity's view hierarchy, so the fragment's inflated root must
		// carry this id.
		this.controller = new FollowScreen.FollowView(this.activity, this.activity.findViewById(R.id.fragment_followed_school));
	}

    private void applyFollowedFilter() {
        this.controller.presenter.onVisibilityChanged(true);
    }

    @Subscribe
    public void onEvent(PushEvent pushEvent) {
        if (pushEvent.getType() == PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE) {
            this.controller.presenter.refresh();
        }

    }
}
