/*
 * Label group tab backed by CollegeEEIComponent.CollegeEEIContentPresenter. loadData installs the
 * presenter, sets the group and starts a load. Once loaded, showing the tab turns auto refresh
 * off.
 */
package com.zentania.android.fragment2;

import android.os.Bundle;

import com.zentania.android.component.CollegeEEIComponent;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.pojo.SLabelGroup;

public class LabelGroupSubscribeFragment extends LabelGroupBaseFragment {
    @Override
    protected void loadData() {
        listView.setPresenter(new CollegeEEIComponent.CollegeEEIContentPresenter(new ActivityHost(this, getView()), listView));
        listView.getPresenter().setLabelGroup(labelGroup);
        // setHasOptionsMenu(true) starts the presenter's first load.
        listView.getPresenter().setHasOptionsMenu(true);
    }

    @Override
    protected void onShowToUser() {
        super.onShowToUser();
        if (listView != null && !needsLoad) {
            listView.getPresenter().setAutoRefresh(false);
        }
    }

    public static LabelGroupSubscribeFragment newInstance(SLabelGroup labelGroup) {
        Bundle args = new Bundle();
        // Stored under "label" for LabelGroupBaseFragment.onCreate to read.
        args.putParcelable("label", labelGroup);

        LabelGroupSubscribeFragment fragment = new LabelGroupSubscribeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
