/*
 * Label group tab backed by LatestOrderPresenter. loadData installs the presenter, passes it the
 * group, starts a load and subscribes to events. HotNewsEvents are forwarded to the presenter on
 * the main thread, and label data change push events reload it.
 */
package com.zentania.android.fragment2;

import android.os.Bundle;

import com.weltario.bang.event.PushEvent;
import com.zentania.android.component.HotNewsComponents;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.model.HotNewsEvent;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.pojo.SLabelGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LabelGroupEventFragment extends LabelGroupBaseFragment {

    @Override
    protected void loadData() {
        listView.setPresenter(new HotNewsComponents.LatestOrderPresenter(new ActivityHost(this, getView()), listView));
        listView.getPresenter().setLabelGroup(labelGroup);
        // setHasOptionsMenu(true) is the call that starts the presenter's load.
        listView.getPresenter().setHasOptionsMenu(true);

        // This check keeps a repeated loadData from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBusHelper.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static LabelGroupEventFragment newInstance(SLabelGroup labelGroup) {
        Bundle args = new Bundle();
        args.putParcelable("label", labelGroup);

        LabelGroupEventFragment fragment = new LabelGroupEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotNewsEvent event) {
        listView.getPresenter().onEvent(event);
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        switch (event.getType()) {
            case LABEL_DATA_CHANGE_EVENT:
                listView.getPresenter().setHasOptionsMenu(true);
                break;
        }
    }
}
