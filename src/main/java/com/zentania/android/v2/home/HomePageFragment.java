/*
 * Fragment hosting the main page list. It builds a MainPageViewHolder over a padded recycler
 * layout, registers with EventBus at view creation, unregisters in onDestroy, and forwards push
 * events to the inner presenter.
 */
package com.zentania.android.v2.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.base2.ListView2;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.mvp.ActivityHost;

import org.greenrobot.eventbus.Subscribe;

public class HomePageFragment extends BaseFragment {

    public final static String TITLE = "01_首页";

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.layout_recycler_view_padding, container, false);
        helper = new ActivityHost(this, parentView);
        presenter = new com.zentania.android.v2.home.mainpage.ui.MainPageViewHolder(helper, parentView);
        EventBusHelper.register(this);
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Runs before the refresh indicator is switched on.
        refreshAttachment();
        ((ListView2) presenter).setRefreshing(true);
    }

    /**
     * Default thread mode: the handler runs on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(PushEvent event) {
       if(presenter != null && presenter.getPresenter() != null) {
           presenter.getPresenter().postData(event);
       }
    }

}
