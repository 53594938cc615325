/*
 * Shows the live-teach rooms in a list through a view and presenter pair. The view builds its
 * presenter in its constructor and, in initViews, finds the list and turns off pull-to-refresh.
 * loadRooms asks the group interactor for rooms and passes the presenter as the callback. The
 * first onResult creates the adapter and hands it to the view; later results swap the rooms inside
 * that same adapter. On a tap, the view removes the header offset from the position. The presenter
 * then opens the room chat or the group info page.
 */
package com.weltario.bang.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.LiveTeachGroupListActiviy;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.interactor.GroupInteractor2;
import com.weltario.bang.model.RestGetResult;
import com.weltario.bang.model.XmppUserChatRooms;
import com.google.gson.annotations.SerializedName;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

import java.util.List;

public class LiveChatGroupListComponent {

    //<LIVE TEACH ROOM LIST>//

    public interface LiveTeachRoomListPresenter extends LegacyComponents.LegacyLifecycle, AdapterView.OnItemClickListener {
        /** Loads the live-teach rooms; forceRefresh skips the cached list. */
        void loadRooms(boolean forceRefresh);
    }

    /**
     * The view exposes its presenter so callers can trigger loadRooms and route item clicks.
     */
    public interface LiveTeachRoomListViewContract extends LegacyComponents.LegacyListView<LiveTeachRoomListPresenter> {
        LiveTeachRoomListPresenter getPresenter();
    }

    /**
     * Receives room lists as the interactor's result callback; the adapter is created lazily on
     * the first result and reused after that.
     */
    public static class LiveTeachRoomListPresenterImpl extends LegacyComponents.LegacyTypedPresenter<LiveTeachRoomListViewContract> implements LiveTeachRoomListPresenter, BaseInteractor.ResultCallback<LiveTeachRoomListResult> {
        private GroupInteractor2.GroupInteractorContract interactor = new GroupInteractor2.GroupInteractorImpl();
        private DisplayImageOptions imageOptions;
        private LiveTeachGroupListActiviy.LiveTeachRoomAdapter adapter;
        private GroupJoinTool joinTool;

        /**
         * The constructor calls onDestroyView, which here builds the image options and join tool.
         * Both therefore exist before the first onResult, which needs them to create the adapter.
         */
        public LiveTeachRoomListPresenterImpl(BaseActivity activity, LiveTeachRoomListViewContract liveTeachRoomListViewContract) {
            super(activity, liveTeachRoomListViewContract);
            onDestroyView();
        }

        @Override
        protected void onDestroyView() {
            // getDimension returns a float, and the cast drops the fraction. The rounded options
            // are square at that size, with memory and disk caching turned off.
            int size = (int) activity.getResources().getDimension(R.dimen.avatar_size);
            imageOptions = activity.buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2, size, size)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
            joinTool = new GroupJoinTool(activity);
        }

        @Override
        public void loadRooms(boolean forceRefresh) {
            // forceRefresh is passed through unchanged, and this presenter receives the result in
            // onResult.
            interactor.loadLiveTeachGroupList(activity, forceRefresh, this);
        }

        @Override
        public void onResult(int action, LiveTeachRoomListResult result) {
            // The first result creates the adapter and attaches it to the list. Later results
            // clear the rooms, set the new ones and notify, so the list never holds rooms from two
            // loads.
            if (adapter == null) {
                adapter = new LiveTeachGroupListActiviy.LiveTeachRoomAdapter(activity, result.roomList, imageOptions);
                adapter.setJoinTool(joinTool);
                typedView.setAdapter(adapter);
            } else {
                adapter.clearRooms();
                adapter.setRooms(result.roomList);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * The start, finish and error callbacks do nothing, so a failed load leaves the list as it
         * was.
         */
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(Throwable throwable, String message) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position arrives already corrected for header rows by the view. getRoom may
            // yield null, and then the tap is ignored.
            LiveTeachRoom room = adapter.getRoom(position);
            if (room != null) {
                // The chat opens directly only when the room is joined and its status is true.
                // Otherwise the group info page opens. Both use the group JID built from the room
                // name.
                if (room.isJoined && room.status) {
                    new ChatActivity.ChatParams(activity, ChatHelper.toGroupJid(room.name)).start();
                } else {
                    new GroupInfoActivity.IntentBuilder(activity, ChatHelper.toGroupJid(room.name)).start();
                }
            }
        }
    }

    public static class LiveTeachRoomListView extends LegacyComponents.LegacyView implements AdapterView.OnItemClickListener, LiveTeachRoomListViewContract {
        private LiveTeachRoomListPresenter presenter;
        private PullToRefreshListView listView;

        @Override
        public LiveTeachRoomListPresenter getPresenter() {
            return presenter;
        }

        /**
         * The presenter is created here with this view as its contract, so getPresenter returns it
         * before initViews runs.
         */
        public LiveTeachRoomListView(BaseActivity activity, View view) {
            super(activity, view);
            presenter = new LiveTeachRoomListPresenterImpl(activity, this);
        }

        @Override
        public void initViews() {
            // The layout must contain a PullToRefreshListView with the id android.R.id.list.
            listView = (PullToRefreshListView) findView(android.R.id.list);
            listView.setOnItemClickListener(this);
            // disable pull to refresh.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The refreshable list counts header rows in the position. For example, with one
            // header, position 1 becomes room index 0.
            int offset = listView.getRefreshableView().getHeaderViewsCount();
            presenter.onItemClick(parent, view, position - offset, id);
        }

        /**
         * The view's data is its presenter.
         */
        @Override
        public LiveTeachRoomListPresenter getData() {
            return getPresenter();
        }
    }

    /**
     * The room list comes from the JSON key "objects"; the rest comes from the shared meta fields.
     */
    public static class LiveTeachRoomListResult extends RestGetResult.Meta {
        @SerializedName("objects")
        public List<LiveTeachRoom> roomList;
    }

    /**
     * Adds the "joined" flag to a chat room, which decides where a tap leads.
     */
    public static class LiveTeachRoom extends XmppUserChatRooms.UserChatRoom {
        @SerializedName("joined")
        public boolean isJoined;
    }
}
