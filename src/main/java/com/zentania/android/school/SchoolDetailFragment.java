/*
 * Shows the detail page for one school passed in as a parcel. newInstance stores the SSchool under
 * "data", and createContentView reads it back to choose a preschool or general page as presenter,
 * then restores that presenter's state from the same arguments. loadData starts a refresh and
 * registers for bus events only when a presenter exists, and onDestroy unregisters. A USER_CHANGE
 * MainEvent refreshes at once when resumed, or sets pendingVisible otherwise. A
 * REVIEW_COMMIT_SUCCESS push reloads the content.
 */
package com.zentania.android.school;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.pojo.SSchool;
import com.zentania.android.school.detail.PreschoolDetailPage;
import com.zentania.android.school.detail.School;
import com.zentania.android.school.detail.SchoolDetailPage;
import com.zentania.android.school.detail.SchoolDetailPageView;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolDetailFragment extends BaseFragment<SchoolDetailPageView>{



    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_school_detail, container, false);
        // The helper is built before the switch because both page constructors take it together
        // with the inflated view.
        helper = new ActivityHost(this, contentView);
        Bundle arguments = getArguments();
        SSchool data = arguments.getParcelable("data");
        // With null data no presenter is assigned here, and the restore below is then skipped.
        if (data != null) {
            // Only TYPE_PRESCHOOL picks PreschoolDetailPage; every other type value falls through
            // to SchoolDetailPage.
            switch (data.type) {
                case School.TYPE_PRESCHOOL:
                    presenter = new PreschoolDetailPage(helper, contentView);
                    break;

                default:
                    presenter = new SchoolDetailPage(helper, contentView);
                    break;
            }
        }
        if (presenter != null) {
            // The whole arguments bundle, including the "data" entry, is handed to restoreState.
            presenter.getPresenter().restoreState(arguments);
        }
        return contentView;
    }
    @Override
    protected void loadData() {
        super.loadData();
        // Without a presenter nothing refreshes and the fragment never registers, so no bus events
        // reach it.
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.setRefreshing(true);
            // The isRegistered check keeps repeated loadData calls from registering this fragment
            // a second time.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBusHelper.register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first because loadData may have skipped registration when no presenter was
        // created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
                Logger.warn("wiki", "receive event" + "------>  BangChatServiceEvent." + "EVENT_USER_CHANGE" + "----->");
                // When not resumed, the refresh is deferred by setting pendingVisible instead of
                // refreshing now.
                if (resumed) {
                    presenter.setRefreshing(true);
                } else {
                    pendingVisible = true;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case REVIEW_COMMIT_SUCCESS:
                    // Both the page and its inner presenter are null-checked, since either may be
                    // absent.
                    if (presenter != null && presenter.getPresenter() != null) {
                        presenter.getPresenter().refreshContent();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The "data" key must match the one createContentView reads, or no presenter is chosen.
     */
    public static SchoolDetailFragment newInstance(SSchool school) {
        SchoolDetailFragment fragment = new SchoolDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", school);
        fragment.setArguments(args);
        return fragment;
    }
}
