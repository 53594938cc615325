/*
 * Fragment for a list screen built on HigherSchoolRecyclerView. It registers for EventBus when its
 * view is created. On loadData it shows the refresh indicator and asks the chat service to sync
 * rooms, adding a connect request only for a logged-in user. Bang-forum, push and chat events are
 * all forwarded unchanged to the inner presenter through postData.
 */
package com.zentania.android.v2.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.base2.ListView2;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.v2.home.higherschool.bang.HigherSchoolRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HigherSchoolFragment extends BaseFragment {

    public final static String TITLE = "02_升学";

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.layout_recycler_view_padding, container, false);
        helper = new ActivityHost(this, parentView);
        presenter = new HigherSchoolRecyclerView(helper, parentView);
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
        // The refresh indicator is shown only when the view implements ListView2.
        if (presenter instanceof ListView2) {
            ((ListView2) presenter).setRefreshing(true);
        }
        ChatServiceLauncher.startAction(getActivity(), "com.weltario.bang.chat.service.action.async_room");
        // The room sync request is sent for every user; the connect action is sent only when the
        // current user reports a login.
        if(BangApplication.getInstance().getCurrentUser().isLogin()) {
            ChatServiceLauncher.startAction(getActivity(), "com.weltario.bang.chat.service.action.CONNECT");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BBSBangEvent event) {
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().postData(event);
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread, while the other
     * two handlers run on the main thread.
     */
    @Subscribe
    public void onEvent(PushEvent event) {
        if(presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().postData(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        if(presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().postData(event);
        }
    }
}
