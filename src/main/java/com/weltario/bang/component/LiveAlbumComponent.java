/*
 * Connects a pull-to-refresh list screen to two data sources. When listType is 0 it fetches a
 * paged album list through a Retrofit callback; otherwise it fetches a live teaching room list
 * through an interactor result callback. LiveAlbumView finds the list and empty view, forwards
 * pulls and item taps to LiveAlbumPresenter, and gives the presenter hooks for the adapter, pull
 * mode, empty state and refresh completion. The presenter shows the activity's loading indicator
 * before the fetches started from setUserVisible, and its callbacks hide it, end the pull
 * animation and toggle the empty state. A tap opens the group chat when the entry is joined and
 * its status flag is set, and the group info screen otherwise.
 */
package com.weltario.bang.component;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.LiveAlbumAdapter;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.app.LiveAlbumActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.LiveTeachGroupListActiviy;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.interactor.GroupInteractor2;
import com.weltario.bang.interactor.LiveAlbumListInteractor;
import com.weltario.bang.model.LiveAlbumList;
import com.weltario.bang.util.CommonUiUtil;
import com.daldaza.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveAlbumComponent implements ParamKeys {
    public interface LiveAlbumPresenterContract extends PresenterComponents.PresenterViewContract<LiveAlbumViewContract> {

        void onAlbumClick(AdapterView<?> parent, View view, int position, long id);

        void loadPageNumber(int page);

        void loadPage(int page, int pageSize);

        /**
         * 设置要显示的列表类型
         * @param listType 0表示直播列表,1直播间列表
         */
        void setListType(int listType);

        void refresh();
    }


    public interface LiveAlbumViewContract extends PresenterComponents.ComponentView<LiveAlbumPresenterContract> {
        void setListAdapter(ListAdapter listAdapter);

        void setMode(PullToRefreshBase.Mode mode);

        void showEmpty(boolean empty);

        void finishRefresh();
    }

    /**
     * Implements both callback styles, Retrofit for the album list and the interactor result
     * callback for rooms, so both kinds of fetch report back to this object.
     */
    public static class LiveAlbumPresenter extends PresenterComponents.BasePresenter<LiveAlbumViewContract>
            implements LiveAlbumPresenterContract,  BaseInteractor.ResultCallback<LiveChatGroupListComponent.LiveTeachRoomListResult>, Callback<LiveAlbumList> {

        /**
         * Kept across responses and cleared at the start of each album response; it is replaced
         * only when onDetach runs.
         */
        private LiveAlbumAdapter albumAdapter;
        private LiveAlbumListInteractor.LiveAlbumListApi liveAlbumInteractor;

        // 直播间列表adapter
        private LiveTeachGroupListActiviy.LiveTeachRoomAdapter roomAdapter;

        /**
         * groupInteractor是直播间列表的interactor
         */
        private GroupInteractor2.GroupInteractorContract groupInteractor;

        /**
         * Shared by every room adapter that onResult builds.
         */
        private GroupJoinTool joinTool;

        /**
         * Calls onDetach to build the adapter, interactors and join tool so they exist before any
         * load; each later onDetach call swaps in fresh instances.
         */
        public LiveAlbumPresenter(BaseActivity activity, LiveAlbumViewContract view) {
            super(activity, view);
            onDetach();
        }

        @Override
        protected void onDetach() {
            super.onDetach();
            albumAdapter = new LiveAlbumAdapter(activity);
            liveAlbumInteractor = new LiveAlbumListInteractor.LiveAlbumListImpl();
            groupInteractor = new GroupInteractor2.GroupInteractorImpl();
            joinTool=new GroupJoinTool(activity);
        }

        /**
         * Page used by refresh-driven album loads; it starts at 0 and changes only through
         * loadPageNumber.
         */
        private int page = 0;

        /**
         * The interactor takes pageSize before page. The room branch ignores both values and
         * reloads the whole room list. Unlike setUserVisible, this does not show the loading
         * indicator.
         */
        @Override
        public void loadPage(int page, int pageSize) {
            if(listType==0){
                liveAlbumInteractor.getLiveAlbumList(LiveAlbumPresenter.this, pageSize, page);
            }else {
                groupInteractor.loadLiveTeachGroupList(activity, true, this);
            }

        }

        /**
         * Shows the loading indicator, then fetches with a fixed page size of 100 and the stored
         * page; the album response callbacks and onFinish hide the indicator.
         */
        @Override
        public void setUserVisible(boolean isVisibleToUser) {
            super.setUserVisible(isVisibleToUser);
            activity.getPresenter().showLoading();
            if(listType==0){
                liveAlbumInteractor.getLiveAlbumList(LiveAlbumPresenter.this, 100, page);
            }else {
                groupInteractor.loadLiveTeachGroupList(activity, true, this);
            }
        }

        /**
         * Reads the list type from LiveAlbumActivity.currentPage, so any value set earlier by
         * setListType is replaced on every refresh, then reloads through setUserVisible.
         */
        @Override
        public void refresh() {
            listType= LiveAlbumActivity.currentPage;
            setUserVisible(true);
        }

        @Override
        public void onAlbumClick(AdapterView<?> parent, View view, int position, long id) {
            if(listType==0){ // 点击项点击的条目是直播列表(课程)
                // The adapter index is the list position minus one, so a tap on position 3 reads
                // album index 2; a null item is ignored. Only joined plus status true opens the
                // chat, and every other combination opens group info.
                LiveAlbumList.LiveAlbumItem item = albumAdapter.getItem(position - 1);
                if (item != null) {
                    // 加入直播间,
                    if (item.joined && item.status) { // 已加入,
                        new ChatActivity.ChatParams(activity, ChatHelper.toGroupJid(item.name)).launch();
                    } else { // 未加入
                        new GroupInfoActivity.IntentBuilder(activity, ChatHelper.toGroupJid(item.name)).start();
                    }
                }
            }else {
                // 我的直播间
                LiveChatGroupListComponent.LiveTeachRoom room = roomAdapter.getRoom(position - 1);
                // Uses the same minus-one offset and the same rule as the album branch, with the
                // room's isJoined and status. roomAdapter is assigned only after a non-empty room
                // result.
                if (room != null) {
                    if (room.isJoined && room.status) { // 已加入, 直接开始上课
                        new ChatActivity.ChatParams(activity, ChatHelper.toGroupJid(room.name)).launch();
                    } else { // 点击后直接进入群详情
                        new GroupInfoActivity.IntentBuilder(activity, ChatHelper.toGroupJid(room.name)).start();
                    }
                }
            }

        }

        /**
         * Stores the page and then reloads through refresh. For example, the view's first pull-up
         * stores 2 and requests page 2 with a page size of 100.
         */
        @Override
        public void loadPageNumber(int pageNumber) {
            page=pageNumber;
            refresh();
        }

        /**
         * listType 为0表示直播列表,1直播间列表
         */
        private int listType=0;

        /**
         * Takes effect on the next loadPage; refresh overwrites it from
         * LiveAlbumActivity.currentPage.
         */
        @Override
        public void setListType(int type) {
            listType=type;
        }

        /**
         * Hides the empty view first and shows it again only when the response, its body or its
         * objects are missing or empty. loading is cleared only when albums arrive.
         */
        @Override
        public void onResponse(Call<LiveAlbumList> call, Response<LiveAlbumList> response) {
            activity.getPresenter().hideLoading();
            view.showEmpty(false);
            // The adapter is attached on every response. It is then cleared on every
            // response, so only the latest page shows.
            view.setListAdapter(albumAdapter);
            albumAdapter.clear();
            view.finishRefresh();
            if (response != null) {
                LiveAlbumList liveAlbumList = response.body();
                if (liveAlbumList != null && liveAlbumList.objects != null && liveAlbumList.objects.size() > 0) {
                    loading = false;// 取消阻塞
                    albumAdapter.addAll(liveAlbumList.objects);
                } else {
                    view.showEmpty(true);
                }
            } else {
                view.showEmpty(true);
            }
        }

        /**
         * Leaves the current list and empty state as they are; only the loading indicator and the
         * pull animation are ended.
         */
        @Override
        public void onFailure(Call<LiveAlbumList> call, Throwable t) {
            activity.getPresenter().hideLoading();
            view.finishRefresh();
            t.printStackTrace();
        }

        /**
         * Clears the previous room adapter. On a non-empty list it builds a new adapter whose
         * rounded image options use the avatar_size dimension for both width and height, with
         * memory and disk caching off. A null or empty result leaves the cleared adapter attached
         * and shows the empty view.
         */
        @Override
        public void onResult(int operType, LiveChatGroupListComponent.LiveTeachRoomListResult result) {
            activity.getPresenter().hideLoading();
            view.showEmpty(false);
            view.finishRefresh();
            if (roomAdapter != null) {  // 每次刷新均清一遍数据
                roomAdapter.clearRooms();
            }
            if (result != null && result.roomList != null && result.roomList.size() > 0) {
                loading = false;// 取消阻塞
                int size = (int) activity.getResources().getDimension(R.dimen.avatar_size);
                roomAdapter = new LiveTeachGroupListActiviy.LiveTeachRoomAdapter(activity, result.roomList,
                        activity.buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2, size, size)
                                .cacheInMemory(false).cacheOnDisk(false).build());
                roomAdapter.setJoinTool(joinTool);
                view.setListAdapter(roomAdapter);
                roomAdapter.setRooms(result.roomList);
            } else { // 显示为空
                view.showEmpty(true);
            }
        }


        @Override
        public void onStart() {

        }

        /**
         * Hides the loading indicator; onError itself only ends the pull animation and shows the
         * empty view.
         */
        @Override
        public void onFinish() {
            activity.getPresenter().hideLoading();
        }

        /**
         * Rooms already held by the adapter are not cleared here.
         */
        @Override
        public void onError(Throwable throwable, String msg) {
            view.finishRefresh();
            view.showEmpty(true);
        }


        
    }

    public static class LiveAlbumView extends PresenterComponents.ViewPresenter<LiveAlbumPresenterContract> implements
            AdapterView.OnItemClickListener, LiveAlbumViewContract {
        private PullToRefreshListView listView;
        private EmptyStateComponent.EmptyStateView emptyView;

        /**
         * initListeners uses listView, which only refresh() assigns, so refresh() must have run
         * before initListeners is called here.
         */
        public LiveAlbumView(BaseActivity context, View root) {
            super(context, root);
            presenter = new LiveAlbumPresenter(context, this);
            initListeners();
        }

        /**
         * Builds the empty-state view from its ViewStub and looks up the list under
         * android.R.id.list; showEmpty and the adapter hooks depend on both.
         */
        @Override
        public void refresh() {
            super.refresh();
            emptyView=new EmptyStateComponent.EmptyStateView(activity,(ViewStub)rootView.findViewById(R.id.empty_layout_viewstub));
            listView = (PullToRefreshListView) findView(android.R.id.list);
        }

        /**
         * Starts in pull-down-only mode, so the pull-up handler runs only after setMode enables
         * pull-up.
         */
        public void initListeners() {
            listView.setOnItemClickListener(this);
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down reloads the stored page rather than resetting it to the first
                    // page.
                    presenter.refresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // pageNumber starts at 1, so the first pull-up asks for page 2.
                    pageNumber = pageNumber + 1;
                    presenter.loadPageNumber(pageNumber);
                }

            });
        }
        private int pageNumber = 1;

        @Override
        public void setListAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }

        @Override
        public void setMode(PullToRefreshBase.Mode mode) {
            listView.setMode(mode);
        }

        @Override
        public void finishRefresh() {
            listView.onRefreshComplete();
        }

        @Override
        public void showEmpty(boolean empty) {
            // The empty view's stub is inflated when the view is built; it is configured on every
            // call, not only the first.
            emptyView.setEmptyContent(R.drawable.bang_bg_empty,R.string.empty_null);
            emptyView.getEmptyPresenter().setEmptyVisible(empty);
        }

        /**
         * Forwards the raw list position; the presenter applies the minus-one offset.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter.onAlbumClick(parent, view, position, id);
        }

    }
}
