/*
 * Builds a groups page with two lists: the user's joined groups, read from a local content
 * provider through a cursor loader, and recommended groups fetched through the group interactor
 * with RxJava. GroupsPresenter creates both adapters in onInitialize and hands them to the view.
 * It starts the loader only for logged-in users and reloads the ad banner and recommendations each
 * time setVisible runs, which pull-to-refresh also triggers. GroupsView places the joined-groups
 * list, the expand row, the recommendation header and the ad inside one header view on top of the
 * recommendation list, so recommendation tap positions are offset by one. A title-bar menu opens
 * either group creation or group search.
 */
package com.zentania.android.home.bbs;

import android.app.ActivityManager;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.CreateGroupAgreeActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.provider.ChatContract;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.model.RecommendGroupsResult;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.widget.BangListView;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.component.AdvertiseBanner;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.dynamic.DynamicContainer;
import com.zentania.android.dynamic.DynamicTitleBarProvider;
import com.zentania.android.home.adapter.GroupListCursorAdapter;
import com.zentania.android.home.adapter.GroupRecommendAdapter;
import com.zentania.android.interactor.GroupInteractor;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.ui.search.SearchActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.widget.popup.AnimatedPopupMenu;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;

public class RecommendGroupsPage {
    /**
     * Combines loader callbacks for the joined-groups cursor with the contract methods the view
     * calls; the join tool it creates is shared by the recommendation adapter and the joined-first
     * sort.
     */
    public static class GroupsPresenter extends LegacyPresenter<GroupsViewContract>
            implements LoaderManager.LoaderCallbacks<Cursor>, GroupsPresenterContract,PresenterCallbacks{
        private GroupInteractor.GroupSource groupInteractor;
        private GroupJoinTool joinTool;
        private GroupListCursorAdapter myGroupsAdapter;
        private GroupRecommendAdapter recommendAdapter;

        /**
         * The single loader id; initLoader and updateMyGroups both use it, and callbacks for any
         * other id are ignored.
         */
        private final int loaderId = 0;


        /**
         * Calls onInitialize directly, so the adapters exist and are attached to the view before
         * the constructor returns.
         */
        public GroupsPresenter(BaseActivity activity, GroupsViewContract view) {
            super(activity, view);
            onInitialize();
        }


        /**
         * Both adapters are built from one rounded image option builder sized to the group icon
         * dimension. The joined-groups adapter starts capped at 20, the same threshold at which
         * updateMyGroups shows the expand row. Users who are not logged in skip the loader and
         * have the joined section hidden.
         */
        @Override
        protected void onInitialize() {
            groupInteractor = new GroupInteractor.GroupInteractorImpl();
            joinTool = new GroupJoinTool(activity);

            int imageSize = activity.getResources().getDimensionPixelSize(
                    R.dimen.group_icon_size);
            DisplayImageOptions.Builder builder = activity.buildRoundedDisplayOptions(
                    R.drawable.bang_icon_bang_default2, R.drawable.bang_icon_bang_default2, imageSize, imageSize);
            myGroupsAdapter = new GroupListCursorAdapter(activity,
                    builder .build());
            myGroupsAdapter.setMaxCount(20);

            recommendAdapter = new GroupRecommendAdapter(activity,
                    builder.build());
            recommendAdapter.setJoinTool(joinTool);

            view.setRecommendAdapter(recommendAdapter);
            view.setMyGroupsAdapter(myGroupsAdapter);

            if (BangApplication.getInstance().getCurrentUser().isLogin()) {
                loadMyGroups();
            } else {
                view.setMyGroupsVisible(false);
            }
        }

        /**
         * After the superclass handles the flag, showAd and loadRecommendGroups run whatever value
         * is passed; refresh relies on this to reload the banner and recommendations.
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);

            view.showAd();

            loadRecommendGroups();
        }

        @Override
        public void refresh() {
            setVisible(true);
        }

        /**
         * Receives the view's state before it flips: false lifts the cap to Integer.MAX_VALUE,
         * true sets it back to 20, and the list then redraws.
         */
        @Override
        public void toggleExpand(boolean expanded) {
            myGroupsAdapter.setMaxCount(expanded ? 20 : Integer.MAX_VALUE);
            myGroupsAdapter.notifyDataSetChanged();
        }

        /**
         * A room whose status is true opens the chat directly; any other room opens the group info
         * page. A null room from getRoomAt is ignored. Each opened room is also tracked with its
         * name.
         */
        @Override
        public void onMyGroupClicked(int position) {
            XmppUserChatRooms.UserChatRoom room = myGroupsAdapter.getRoomAt(position);
            if (room != null) {
                if (room.status) {
                    new ChatActivity.ChatParams(activity, room.getRoomJid()).start();
                } else {
                    new GroupInfoActivity.IntentBuilder(activity, room.getRoomJid()).start();
                }

                activity.trackEvent("02_社区", "我的群", room.name);
            }
        }

        /**
         * Position 0 is the header view that holds the joined groups and the ad, so it returns
         * early, as does an empty adapter. A tap at position 3 reads room 2.
         */
        @Override
        public void onRecommendClicked(int position) {
            if (recommendAdapter.getCount() == 0 || position == 0) {
                return;
            }

            // the list header takes position 0
            position -= 1;
            XmppUserChatRooms.UserChatRoom room = recommendAdapter.getRoom(position);
            if (room != null) {
                new GroupInfoActivity.IntentBuilder(activity, room.getRoomJid()).start();

                activity.trackEvent("02_社区", "推荐群", room.name);
            }
        }

        /**
         * Skipped under the monkey test tool. Puts rooms the current user has joined, by
         * joinTool.check on the room name, ahead of rooms not joined. Collections.sort is stable,
         * so each side keeps its incoming order: not-joined A, joined B, not-joined C, joined D
         * becomes B, D, A, C. The list returned by getRooms is sorted, then the adapter is told to
         * redraw.
         */
        public void sortJoinedFirst() {
            if (ActivityManager.isUserAMonkey()) {
                return;
            }

            List<XmppUserChatRooms.UserChatRoom> rooms = recommendAdapter.getRooms();
            final String uid = BangApplication.getInstance().getCurrentUser().uid;
            Collections.sort(rooms, new Comparator<XmppUserChatRooms.UserChatRoom>() {
                @Override
                public int compare(XmppUserChatRooms.UserChatRoom lhs, XmppUserChatRooms.UserChatRoom rhs) {
                    boolean lhsJoined = joinTool.check(uid, lhs.name);
                    boolean rhsJoined = joinTool.check(uid, rhs.name);

                    if (lhsJoined && !rhsJoined) {
                        return -1;
                    } else if (!lhsJoined && rhsJoined) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            recommendAdapter.notifyDataSetChanged();
        }

        @Override
        public void loadRecommendGroups() {
            // The request runs on the io scheduler and results arrive on the main thread, so the
            // subscriber can touch views directly. Completion and error both stop the refresh
            // spinner; an error also shows the failure toast.
            groupInteractor.loadRecommendGroups()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber<RecommendGroupsResult>() {
                        @Override
                        public void onCompleted() {
                            view.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setRefreshing(false);

                            activity.showToast(getString(R.string.groups_get_recommend_groups_fail), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onNext(RecommendGroupsResult result) {
                            handleRecommendResult(result);
                        }

                        // A missing res or list is reported with the same failure toast, and the
                        // header and old rooms are left as they were. Otherwise the header is
                        // shown and the rooms replaced: a non-empty list is sorted joined-first,
                        // while an empty one clears the rooms and shows the empty view.
                        private void handleRecommendResult(RecommendGroupsResult result) {
                            if(result.res == null || result.res.list == null) {
                                activity.showToast(getString(R.string.groups_get_recommend_groups_fail), Toast.LENGTH_SHORT);
                                return;
                            }
                            view.showRecommendHeader();

                            if (result.res.list.size() > 0) {
                                view.setRecommendEmptyVisible(false);

                                recommendAdapter.clearRooms();
                                recommendAdapter.addRooms(result.res.list);

                                sortJoinedFirst();
                            } else {
                                view.setRecommendEmptyVisible(true);

                                recommendAdapter.clearRooms();
                            }
                        }
                    });
        }

        /**
         * initLoader reuses an existing loader with this id rather than creating a new one, so
         * repeated calls do not start a second query.
         */
        @Override
        public void loadMyGroups() {
            activity.getLoaderManager().initLoader(loaderId, null, this);
        }

        /**
         * Queries the room table for rows whose uid matches the current user and whose visible
         * column is 0, binding the uid as a selection argument, with no sort order.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String select = ChatContract.RoomTable.RoomColumn.UID.getName() + " = ? " +
                    " and " + ChatContract.RoomTable.RoomColumn.VISIBLE + " = 0 ";
            String[] selectArgs = new String[] {
                    BangApplication.getInstance().getCurrentUser().uid
            };

            CursorLoader loader = new CursorLoader(activity, ChatContract.RoomTable.CONTENT_URI3,
                    ChatContract.RoomTable.PROJECTION, select, selectArgs, null);

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            updateMyGroups(loader, data);
        }

        /**
         * Ignores loaders with another id. When isYoukeUser is true the adapter gets a null cursor
         * and the section is hidden, even though data was loaded. Otherwise the new cursor
         * replaces the old one and the raw count drives the header: with 25 rooms the title shows
         * 25, the section is visible and the expand row appears because 25 exceeds 20. Analytics
         * flag 6 records whether any room exists.
         */
        public void updateMyGroups(Loader<Cursor> loader, Cursor data) {
            if (loader.getId() == loaderId) {
                if(AppPreferences.getInstance(activity).isYoukeUser()) {
                    myGroupsAdapter.changeCursor(null);
                    view.setMyGroupsVisible(false);
                }else {
                    myGroupsAdapter.changeCursor(data);
                    view.setMyGroupsVisible(myGroupsAdapter.getRawCount() > 0);
                    view.setMyGroupCount(myGroupsAdapter.getRawCount());
                    view.setExpandVisible(myGroupsAdapter.getRawCount() > 20);

                    AnalyticsHelper.trackFlag(6, myGroupsAdapter.getRawCount() > 0);
                }
            }
        }

        /**
         * changeCursor closes the previous cursor and leaves the joined-groups adapter empty once
         * the loader resets.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            myGroupsAdapter.changeCursor(null);
        }

        /**
         * Intents and objects passed back are not consumed here, since both methods return false,
         * and getActionHandler offers no handler.
         */
        @Override
        public boolean onIntentResult(Intent intent) {
            return false;
        }

        @Override
        public boolean onObjectResult(Object object) {
            return false;
        }

        @Override
        public ActionHandler getActionHandler(Object o) {
            return null;
        }

        /**
         * Takes effect only when the provider's action handler is a DynamicContainer that has a
         * title bar host. The bar gets its colors, title, a back arrow and a plus icon. Back
         * finishes the activity, and the left-click callback opens the group menu anchored at the
         * bar's view.
         */
        @Override
        public void setHandlerProvider(HandlerProvider provider) {
            if(provider != null && (provider.getActionHandler() instanceof DynamicContainer)) {
                DynamicContainer container = (DynamicContainer)provider.getActionHandler();
                DynamicTitleBarProvider titleBarProvider = container.getTitleBarHost();
                if(titleBarProvider != null) {
                    final TitleBarView titleBar = titleBarProvider.getTitleBar();
                    titleBar.setActionColor(activity.getResources().getColor(R.color.app_frame_color));
                    titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, 0);
                    titleBar.setBarBackground(activity.getResources().getColor(R.color.app_frame_text_color));
                    titleBar.setTitle(R.string.title_group);
                    titleBar.setActionsVisible(true);
                    titleBar.setRightButton(0, R.drawable.icon_plus);
                    titleBar.setListener(new EmptyTitleBarListener() {
                        @Override
                        public void onBackClick() {
                            activity.finish();
                        }

                        @Override
                        public void onLeftClick() {
                            view.showMenu(titleBar.getTitleBarView());
                        }
                    });
                }

            }
        }
    }

    /**
     * Methods the view calls on the presenter for refresh, expand and item taps.
     */
    public interface GroupsPresenterContract extends LegacyPresenterView<GroupsViewContract> {
        public void refresh();
        public void toggleExpand(boolean expanded);
        public void onMyGroupClicked(int position);
        public void onRecommendClicked(int position);
        public void loadRecommendGroups();
        public void loadMyGroups();


    }

    /**
     * Calls the presenter makes on the view to attach adapters and show or hide sections.
     */
    public interface GroupsViewContract extends LegacyViewContract<GroupsPresenterContract> {
        public void setMyGroupCount(int count);
        public void setMyGroupsAdapter(CursorAdapter adapter);
        public void setRecommendAdapter(ListAdapter adapter);
        public void setRefreshing(boolean refreshing);
        public void setMyGroupsVisible(boolean visibile);
        public void setExpandVisible(boolean visible);
        public void setRecommendEmptyVisible(boolean visible);
        public void showRecommendHeader();
        public void showAd();
        public void showMenu(View view);
    }

    /**
     * Owns the pull-to-refresh layout and the recommendation list; the joined-groups list, the
     * expand row, the recommendation header and the ad all sit in a single header view at the top
     * of that list.
     */
    public static class GroupsView
            extends LegacyFragmentView<GroupsPresenterContract>
            implements GroupsViewContract, BGARefreshLayout.BGARefreshLayoutDelegate{
        private BGARefreshLayout refreshLayout;
        private ListView recommendList;

        private View headerView;
        private View myGroupsHeader;
        private TextView myGroupsTitle;
        private BangListView myGroupsList;
        private View expandLayout;
        private TextView expandText;

        private View recommendHeader;
        private TextView recommendTitle;
        private View recommendEmpty;

        private AdvertiseBanner.AdvertiseBannerView adView;

        /**
         * Whether the joined-groups list is currently expanded; flipped after each tap on the
         * expand row.
         */
        private boolean expanded = false;

        /**
         * onInitialize sets listeners on refreshLayout, expandLayout, myGroupsList and
         * recommendList, so initViews must already have filled those fields when it runs.
         */
        public GroupsView(BaseActivity activity, View contentView) {
            super(activity, contentView);
            onInitialize();
        }

        /**
         * The inflated header view becomes position 0 of the recommendation list, which is why
         * onRecommendClicked subtracts one. Both section titles lose their compound drawables and
         * share one text color.
         */
        @Override
        public void initViews() {
            super.initViews();
            refreshLayout = (BGARefreshLayout) findView(R.id.refresh_group_container);
            recommendList = (ListView) findView(R.id.recommend_group_list);

            headerView = activity.getLayoutInflater().inflate(R.layout.layout_group_header, null);
            myGroupsHeader = headerView.findViewById(R.id.my_group_header);
            myGroupsTitle = (TextView) myGroupsHeader.findViewById(R.id.header_title);
            myGroupsList = (BangListView) headerView.findViewById(R.id.my_group_list);
            expandLayout = headerView.findViewById(R.id.expand_layout);
            expandText = (TextView) headerView.findViewById(R.id.expand);

            recommendHeader = headerView.findViewById(R.id.recommend_group_header);
            recommendTitle = (TextView) recommendHeader.findViewById(R.id.header_title);
            recommendEmpty = headerView.findViewById(R.id.recommend_group_empty);

            cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(activity, false);
            refreshLayout.setRefreshViewHolder(refreshHolder);

            recommendList.addHeaderView(headerView);

            myGroupsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            myGroupsTitle.setTextColor(activity.getResources().getColor(R.color.text_C3));

            recommendTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            recommendTitle.setText(R.string.groups_recommend_groups);
            recommendTitle.setTextColor(activity.getResources().getColor(R.color.text_C3));
        }

        /**
         * Each tap on the expand row passes the current expanded value to the presenter before
         * flipping it, then sets the label and arrow for the next action. Starting collapsed, a
         * tap sends false, the list uncaps and the label offers collapsing.
         */
        @Override
        public void onInitialize() {
            refreshLayout.setDelegate(this);

            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.toggleExpand(expanded);
                    if (expanded) {
                        expandText.setText(getString(R.string.click_to_expand));
                        expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.bang_icon_thread_top_closed, 0);
                    } else {
                        expandText.setText(getString(R.string.click_to_collapse));
                        expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.bang_icon_thread_top_opened, 0);
                    }

                    expanded = !expanded;
                }
            });

            myGroupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    presenter.onMyGroupClicked(i);
                }
            });

            recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    presenter.onRecommendClicked(i);
                }
            });
        }

        /**
         * A pull calls presenter.refresh; the spinner stops when the recommendation request
         * completes or fails.
         */
        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            presenter.refresh();
        }

        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            return false;
        }

        /**
         * The banner is built from its stub inside the header view on the first call and reused
         * afterwards. Each call reloads slot 12 and sets the analytics category and label.
         */
        @Override
        public void showAd() {
            if (adView == null) {
                adView = new AdvertiseBanner.AdvertiseBannerView(activity,
                        (ViewStub) headerView.findViewById(R.id.group_ad));
            }

            adView.getPresenter().loadAdvertise(12);
            adView.setCategory("02_社区");
            adView.setLabel("群_轮播图");
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            if (refreshing) {
                refreshLayout.beginRefreshing();
            } else {
                refreshLayout.endRefreshing();
            }
        }

        @Override
        public void setMyGroupsVisible(boolean visibile) {
            myGroupsHeader.setVisibility(visibile ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMyGroupCount(int count) {
            // Formats the count into the groups_my_groups string resource.
            myGroupsTitle.setText(formatString(R.string.groups_my_groups, count));
        }

        @Override
        public void setRecommendAdapter(ListAdapter adapter) {
            recommendList.setAdapter(adapter);
        }

        @Override
        public void setMyGroupsAdapter(CursorAdapter adapter) {
            myGroupsList.setAdapter(adapter);
        }

        @Override
        public void showRecommendHeader() {
            recommendHeader.setVisibility(View.VISIBLE);
        }

        @Override
        public void setExpandVisible(boolean visible) {
            expandLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setRecommendEmptyVisible(boolean visible) {
            recommendEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Built on the first showMenu call; menuClickListener dismisses it after any tap.
         */
        private AnimatedPopupMenu menuPopup;

        /**
         * Create opens the agreement screen and join opens group search, each logging an analytics
         * event first. Any tap, including ids not listed here, then dismisses the popup if one
         * exists.
         */
        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.createGroupLayout:
                        AnalyticsHelper.trackEventWithContext(activity, "02_社区", "群", "创建群组");
                        Intent intent = new Intent(activity, CreateGroupAgreeActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.id.joinGroupLayout:
                        AnalyticsHelper.trackEventWithContext(activity, "02_社区", "群", "添加群组");
                        new SearchActivity.SearchIntentBuilder(activity)
                                .setType(SearchActivity.SearchType.GROUP)
                                .start();
                        break;
                }
                if(null != menuPopup){
                    menuPopup.dismiss();
                }
            }
        };

        /**
         * The popup, its layout and its anchor are fixed on the first call; later calls only show
         * it again, still anchored to the first view passed. The 4 dip margin is converted to
         * pixels for the offset.
         */
        @Override
        public void showMenu(View anchorView) {
            if(menuPopup == null){
                View menuView = LayoutInflater.from(activity).inflate(
                        R.layout.layout_classroom_group_title_menu,null);
                int margin = DensityUtil.dipToPx(activity, 4);
                menuPopup = new AnimatedPopupMenu(activity)
                        .setContentView(menuView)
                        .setStyle(1)
                        .setBackgroundColor(activity.getResources().getColor(R.color.white))
                        .setAnchorView(anchorView)
                        .setShowAnimation(0, 350, new float[] { 400f, 0})
                        .setDismissAnimation(0, 350, new float[] { 0, 400f})
                        .setOutsideTouchable(true)
                        .setFocusable(false)
                        .setOffset(margin, margin)
                        .setOutsideColor(activity.getResources().getColor(R.color.classroom_group_menu_outside));
                View createGroupView = menuView.findViewById(R.id.createGroupLayout);
                View joinGroupView = menuView.findViewById(R.id.joinGroupLayout);
                createGroupView.setOnClickListener(menuClickListener);
                joinGroupView.setOnClickListener(menuClickListener);
            }
            menuPopup.show();
        }
    }
}
