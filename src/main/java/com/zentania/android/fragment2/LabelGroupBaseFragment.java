/*
 * Shared base for the label group tab fragments. It reads the group passed under "label", inflates
 * the common list layout with a HotNewsListViewImpl, and tells the list's presenter when the tab
 * is shown or hidden. Subclasses install that presenter in loadData.
 */
package com.zentania.android.fragment2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.component.HotNewsComponents;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.pojo.SLabelGroup;

public abstract class LabelGroupBaseFragment extends BaseFragment {
    protected HotNewsComponents.HotNewsListView listView;
    protected SLabelGroup labelGroup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a parcelable under "label", as each subclass's newInstance
        // stores it.
        labelGroup = getArguments().getParcelable("label");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_hot_news_list, container, false);
        listView = new HotNewsComponents.HotNewsListViewImpl(new ActivityHost(this, view), view);
        return view;
    }

    @Override
    protected void onShowToUser() {
        super.onShowToUser();
        // Skipped before the view exists or while needsLoad is set. onHideToUser uses the same
        // guard.
        if(listView!= null && !needsLoad){
            listView.getPresenter().setUserVisible(true);
        }
    }

    @Override
    protected void onHideToUser() {
        super.onHideToUser();
        if(listView != null && !needsLoad){
            listView.getPresenter().setUserVisible(false);
        }
    }
}
