/*
 * Label group tab backed by CmsNewsPresenter. loadData installs the presenter, configures it with
 * the group and starts a load. Once loaded, showing the tab turns auto refresh off.
 */
package com.zentania.android.fragment2;

import android.os.Bundle;

import com.zentania.android.component.HotNewsComponents;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.pojo.SLabelGroup;

public class LabelGroupRecommendFragment extends LabelGroupBaseFragment {
    @Override
    protected void loadData() {
        listView.setPresenter(new HotNewsComponents.CmsNewsPresenter(new ActivityHost(this, getView()), listView));
        listView.getPresenter().setLabelGroup(labelGroup);
        listView.getPresenter().setHasOptionsMenu(true);
    }

    @Override
    protected void onShowToUser() {
        super.onShowToUser();
        if (listView != null && !needsLoad) {
            // Runs after the base class has marked the presenter visible.
            listView.getPresenter().setAutoRefresh(false);
        }
    }

    public static LabelGroupRecommendFragment newInstance(SLabelGroup labelGroup) {
        Bundle args = new Bundle();
        // Stored under "label" for LabelGroupBaseFragment.onCreate to read.
        args.putParcelable("label", labelGroup);

        LabelGroupRecommendFragment fragment = new LabelGroupRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
