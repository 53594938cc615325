/*
 * Hosts the groups tab. It inflates its layout, builds a GroupsView over it when data loading
 * starts, and binds a GroupsPresenter half a second later. Event bus messages for user changes,
 * group push events and chat notifications trigger either a full refresh or a reload of
 * recommended groups. That reload runs at once when the tab is resumed and the presenter exists;
 * otherwise the handler sets pendingVisible instead. refreshType records which reload
 * onVisibleChanged performs, and a full refresh set by a user change is not replaced by later push
 * events.
 */
package com.zentania.android.home.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.home.bbs.RecommendGroupsPage.GroupsPresenter;
import com.zentania.android.home.bbs.RecommendGroupsPage.GroupsView;
import com.zentania.android.home.bbs.RecommendGroupsPage.GroupsViewContract;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupFragment extends BaseFragment{
    public static final int TYPE_EVENT_REFRESH = 1;
    public static final int TYPE_EVENT_REFRESH_RECOMMEND = 2;
    /**
     * Stays 0 until an event arrives, and while it is 0 onVisibleChanged does nothing.
     */
    private int refreshType;
    /**
     * Static, so it is shared by every GroupFragment instance; it is true from onResume until
     * onPause.
     */
    public static boolean isVisible = false;


    private GroupsViewContract listHolder;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_group, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void loadData() {
        DebugLog.log("GroupFragment",  "jzbFocus GroupFragment initData------>  showRefresh ");
        // Wraps the fragment's root view, so getView() must already be non-null here.
        listHolder = new GroupsView((BaseActivity)getActivity(),getView());
        // The presenter is bound after a 500 ms delay. Until then getPresenter() returns
        // null, so the event handlers below check it before use.
        listHolder.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps an already bound presenter instead of replacing it.
                if(listHolder.getPresenter() == null){
                    listHolder.setPresenter(new GroupsPresenter((BaseActivity)getActivity(), listHolder));
                }
                listHolder.setRefreshing(true);
                updateParentCallback(getActivity(), parentCallback != null);
            }
        }, 500);
    }


    @Override
    public PresenterCallbacks getCallbacks() {
        // Returns null until the delayed task binds a presenter, or when the presenter does not
        // implement PresenterCallbacks.
        if(listHolder != null && listHolder.getPresenter() != null && listHolder.getPresenter() instanceof PresenterCallbacks)
            return (PresenterCallbacks) listHolder.getPresenter();
        else
            return null;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregistering in onDestroy, so events reach the
        // fragment only between those two calls.
        EventBusHelper.register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Before the presenter is bound, a visibility change does nothing, even when a refresh
        // type is set.
        if (listHolder != null && listHolder.getPresenter() != null) {
            switch (refreshType) {
                case TYPE_EVENT_REFRESH:
                    DebugLog.d("GroupFragment ======> onResume  TYPE_EVENT_REFRESH");
                    listHolder.getPresenter().refresh();
                    break;
                case TYPE_EVENT_REFRESH_RECOMMEND:
                    DebugLog.d("GroupFragment ======> onResume  TYPE_EVENT_REFRESH_RECOMMEND 222 ");
                    listHolder.getPresenter().loadRecommendGroups();
                    break;
            }
        }
    }
    @Subscribe
    public void onEvent(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
                DebugLog.d("GroupFragment ======> MainEvent  USER_CHANGE sendAsyncRoomIntent");
                refreshType = TYPE_EVENT_REFRESH;
                if (getActivity() != null) {
                    // Room sync starts whether or not the tab is showing; only the list reload is
                    // deferred.
                    ChatServiceLauncher.startRoomSync(getActivity());
                }
                if (isVisible && listHolder != null && listHolder.getPresenter() != null) {
                    listHolder.getPresenter().refresh();
                } else {
                    DebugLog.d("GroupFragment ======> MainEvent  USER_CHANGE isNeedUpdate = true");
                    pendingVisible = true;
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        // TYPE_EVENT_REFRESH takes precedence: once a user change has set it, push events leave it
        // in place and only upgrade the default to TYPE_EVENT_REFRESH_RECOMMEND.
        if (refreshType != TYPE_EVENT_REFRESH) {
            refreshType = TYPE_EVENT_REFRESH_RECOMMEND;
        }
        switch (event.getType()) {
            // Only these two push types trigger a reload; any other push type only updates
            // refreshType.
            case GROUP_STATUS_CHANGE_EVENT:
            case ROOMMEMBER_QUITE_EVENT:
                if (isVisible && listHolder != null && listHolder.getPresenter() != null) {
                    DebugLog.d("GroupFragment ======> PushEvent  ROOMMEMBER_QUITE_EVENT");
                    listHolder.getPresenter().loadRecommendGroups();
                } else {
                    pendingVisible = true;
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(BangChatServiceEvent event) {
        switch (event.getType()) {
            // Unlike the other handlers, this one reloads without checking isVisible and never
            // sets pendingVisible.
            case 10092:
                DebugLog.d("GroupFragment ======> BangChatServiceEvent  EVENT_GROUP_NOTIFICATION");
                if (listHolder != null && listHolder.getPresenter() != null) {
                    listHolder.getPresenter().loadRecommendGroups();
                }
                break;
        }
    }
}
