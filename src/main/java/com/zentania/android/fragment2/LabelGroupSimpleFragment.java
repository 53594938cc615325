/*
 * Label group tab backed by ChoicenessPresenter. loadData installs the presenter, sets the group
 * and starts a load. Once loaded, showing the tab turns auto refresh off.
 */
package com.zentania.android.fragment2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zentania.android.component.HotNewsComponents;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.pojo.SLabelGroup;

public class LabelGroupSimpleFragment extends LabelGroupBaseFragment {
    @Override
    protected void onShowToUser() {
        super.onShowToUser();
        if (listView != null && !needsLoad) {
            listView.getPresenter().setAutoRefresh(false);
        }

    }

    @Override
    protected void loadData() {
        // Unlike the sibling tabs, this tab runs the base loadData before installing its
        // presenter.
        super.loadData();

        listView.setPresenter(new HotNewsComponents.ChoicenessPresenter(new ActivityHost(this, getView()), listView));
        listView.getPresenter().setLabelGroup(labelGroup);
        listView.getPresenter().setHasOptionsMenu(true);
    }

    /**
     * Declared to return Fragment. The arguments carry the group under "label".
     */
    public static Fragment newInstance(SLabelGroup labelGroup) {
        Bundle args = new Bundle();
        args.putParcelable("label", labelGroup);

        LabelGroupSimpleFragment fragment = new LabelGroupSimpleFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
