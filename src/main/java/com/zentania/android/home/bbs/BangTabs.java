/*
 * Builds the forum tab of the home screen as a recycler list of section headers, expand toggles
 * and followed or recommended forum rows. BangTabPresenter fetches an advert and the forum list
 * together, caches the forum list as JSON in preferences, and orders the user's followed forums by
 * their last visit from the stored history. It then hands the rebuilt list to the adapter.
 * BangTabConfig carries the presenter as the click, expand and follow listener to the view
 * holders, and their callbacks feed back into the presenter's tabResult and rebuild the items. A
 * result must have loaded before the expand, follow or restore handlers run, since they
 * dereference tabResult.
 */
package com.zentania.android.home.bbs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.CityBangActivity;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.home.dao.BangDao;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.CommunityBBSBangData;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.base.BaseListView;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.home.adapter.BangListAdapter;
import com.zentania.android.home.main.BangSelectListener;
import com.zentania.android.home.main.HomeBangHost;
import com.zentania.android.home.pojo.BBSBangTabResult;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.interactor.ForumInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.zentania.android.recyclerview.ExpandClickListener;
import com.zentania.android.recyclerview.ExpandItem;
import com.zentania.android.recyclerview.ExpandableItem;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.zentania.android.recyclerview.TypedItem;
import com.zentania.android.recyclerview.advertise.AdvertiseData;
import com.zentania.android.recyclerview.advertise.AdvertiseDataProvider;
import com.zentania.android.recyclerview.advertise.AdvertiseImageProvider;
import com.zentania.android.recyclerview.section.SectionClickListener;
import com.zentania.android.recyclerview.section.SectionData;
import com.zentania.android.recyclerview.section.SectionDataSource;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Func2;
import rx.Observable;
import rx.Subscriber;

@Deprecated
public class BangTabs {
    /**
     * Presenter that owns the network subscriptions and the latest tab result, and that acts as
     * every listener the item holders call back into.
     */
    public static class BangTabPresenter extends BaseRecyclerPresenter<BangTabMvpView, BangListAdapter, BangTabConfig, BangItemData>
            implements BangTabContract, BangSelectListener, ExpandClickListener, SectionClickListener {
        /**
         * Passed as the timeout argument of loadForumList.
         */
        private final int timeout = 10000;

        private AdvertiseInteractor.Api advertiseApi;
        private ForumInteractor.ForumSource forumSource;
        private rx.subscriptions.CompositeSubscription subscriptions;
        /**
         * Passed as the page argument of loadForumList; nothing in this class assigns it, so it
         * stays 0.
         */
        private int page = 0;
        /**
         * Latest combined result, set by applyTabResult; the expand, follow and restore handlers
         * mutate its lists in place and rebuild the items from it.
         */
        private BBSBangTabResult tabResult;

        public BangTabPresenter(ViewHost host, BangTabMvpView view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            super.onInit();

            // Created here rather than in the field initialisers, so setHasOptionsMenu depends on
            // onInit having run first.
            subscriptions = new rx.subscriptions.CompositeSubscription();
            advertiseApi = new AdvertiseInteractor.ApiImpl();
            forumSource = new ForumInteractor.ForumInteractorImpl();
        }

        @Override
        public void initViews() {
            // The presenter registers itself as the section, expand and follow listener, so every
            // click from a holder lands back in this class.
            environment = new BangTabConfig();
            environment.attach(host.getActivity());
            environment.callbacks = this;
            environment.sectionClickListener = this;
            environment.expandClickListener = this;
            environment.bangSelectListener = this;

            // Starts with no items; rows arrive only through loadItems once the network result
            // comes in.
            adapter = new BangListAdapter(host.getActivity(), null, environment);
        }

        /**
         * The load of the tab data is started from here, so each call issues a new pair of
         * requests and adds another subscription.
         */
        @Override
        public void setHasOptionsMenu(boolean hasOptionsMenu) {
            super.setHasOptionsMenu(hasOptionsMenu);

            Observable<AdvertiseResult> advertiseCall = advertiseApi.getAd2(8);
            Observable<BBSBangResult> bangForumCall = forumSource.loadForumList(page, timeout);
            // zip waits until both the advert call and the forum call have emitted, then pairs
            // them into one BBSBangTabResult; if either fails, onError runs and nothing is shown.
            Observable<BBSBangTabResult> bangTabObs = Observable.zip(
                    advertiseCall, bangForumCall, new Func2<AdvertiseResult, BBSBangResult, BBSBangTabResult>() {
                        @Override
                        public BBSBangTabResult call(AdvertiseResult result, BBSBangResult result2) {
                            BBSBangTabResult r = new BBSBangTabResult();
                            r.result = result2;
                            r.advertiseResult = result;
                            return r;
                        }
                    });

            // Requests run on the io scheduler and results are delivered on the main thread, so
            // applyTabResult may touch the adapter and views directly.
            subscriptions.add(
                    bangTabObs.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .unsubscribeOn(rx.schedulers.Schedulers.io())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((BBSBangTabResult) o);
                                }

                                @Override
                                public void onCompleted() {
                                    // The header is disabled on both completion and error, so the
                                    // pull-to-refresh state ends either way.
                                    view.setHeaderEnabled(false);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    view.setHeaderEnabled(false);
                                }

                                public void handleResult(BBSBangTabResult r) {
                                    applyTabResult(r);
                                }
                            }));
        }

        /**
         * Stores the result, sorts the followed bangs by their last visit and loads the items.
         */
        private void applyTabResult(final BBSBangTabResult newResult) {
            // tabResult and newResult are the same object from here on, so the sort below reorders
            // the list that later handlers read.
            tabResult = newResult;
            // 保存在本地
            String dataJson = BangApplication.getInstance().getGson()
                    .toJson(newResult.result, BBSBangResult.class);
            // Only the forum part (result) is cached as JSON; the advert part is not stored.
            AppPreferences.getInstance(host.getActivity()).setBangForumData(dataJson);

            // 读取最近访问的论坛
            BangHistoryList history = BangHistoryStore.loadHistory(host.getActivity(), ((BaseActivity) host.getActivity()).gson);

            // 排序 我的板块
            if (history != null) {
                // 遍历myBangs记录id
                BBSBangResult.BBSBangListJSONObject myBangObject = tabResult.result.bangResObject.myBangObject;
                // For each followed forum, copies the time of the first history entry with the
                // same id; forums absent from history keep whatever lastScanTime they already had.
                for (int i = 0; i < myBangObject.list.size(); i++) {
                    // 遍历history找id相同的，获取它的lastScanTime
                    for (int j = 0; j < history.list.size(); j++) {
                        if (myBangObject.list.get(i).id == history.list.get(j).id) {
                            myBangObject.list.get(i).lastScanTime = history.list.get(j).time;
                            break;
                        }
                    }
                }

                // 排序Bang列表
                Collections.sort(myBangObject.list, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        Bang bang1 = (Bang) lhs;
                        Bang bang2 = (Bang) rhs;
                        int flag;
                        // Orders by lastScanTime descending, e.g. times 5, 9, 0 become 9, 5, 0;
                        // equal times return 0, and Collections.sort is stable, so ties keep their
                        // server order.
                        if (bang1.lastScanTime == bang2.lastScanTime) {
                            flag = 0;
                        } else {
                            if (bang1.lastScanTime > bang2.lastScanTime) {
                                flag = -1;
                            } else {
                                flag = 1;
                            }
                        }
                        return flag;
                    }
                });
            }

            // Every fresh load starts collapsed, whatever the user had toggled before.
            newResult.setExpandState("点击展开", false);
            loadItems(newResult.getBBSBangData());
        }

        @Override
        public void onExpandClick(SectionDataSource item) {
            if (item != null) {
                // Matches the subtitle passed to BangSectionItem, so only the section built with
                // that subtitle opens the city forum screen, for the current user's subcity.
                if (item.getSectionData().subtitle.equals("recommend_title")) {
                    CityBangActivity.start(host.getActivity(), BangApplication.getInstance().getCurrentUser().subcity, true);
                }
            }
        }

        @Override
        public void onExpandClick(ExpandableItem item) {
            if (item != null) {
                // Flips the state the clicked toggle reports: collapsed becomes expanded with the
                // collapse label, and expanded becomes collapsed with the expand label.
                if (!item.getExpandData().expanded) {
                    tabResult.setExpandState("点击收起", true);
                } else {
                    tabResult.setExpandState("点击展开", false);
                }

                // The adapter is emptied before the list is rebuilt from tabResult with the new
                // expand state.
                adapter.clearItems();
                loadItems(tabResult.getBBSBangData());
            }
        }

        @Override
        public void onBangSelected(Bang bang) {
            // Moves a newly followed forum from the recommended list to the end of the followed
            // list; remove(bang) drops the first element equal to it by Bang's equals.
            tabResult.result.bangResObject.myBangObject.list.add(bang);
            tabResult.result.bangResObject.recommendBangObject.list.remove(bang);
            loadItems(tabResult.getBBSBangData());
        }

        @Override
        public void onRestoreFollowState(Bundle extras) {
            if (extras != null) {
                long id = extras.getLong("id");
                List<Bang> bangList = tabResult.result.bangResObject.myBangObject.list;
                int index = -1;
                // Finds the bang by id; if no bang matches, index stays -1 and nothing is
                // moved.
                for (int i = 0; i < bangList.size(); i++) {
                    Bang bang = bangList.get(i);
                    if (bang.id == id) {
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    return;
                }

                Bang followed = bangList.get(index);
                // Moves the match to the front: for [a, b, c] with b at index 1, add gives [b, a,
                // b, c] and remove(2) drops the old copy, leaving [b, a, c].
                bangList.add(0, followed);
                bangList.remove(index + 1);

                loadItems(tabResult.getBBSBangData());
            }
        }
    }

    public static class BangTabListView extends BasePTRRecyclerMVPView<BangTabContract> implements BangTabMvpView {
        public BangTabListView(@Nullable ViewHost host, View contentView) {
            super(host, contentView);

            // The view builds its own presenter, passing itself as the MVP view.
            presenter = new BangTabPresenter(host, this);
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();

            // Adds the divider after the base setup.
            addDivider();
        }
    }

    public static class BangTabConfig extends DefaultRecyclerEnvironment implements BaseListView, HomeBangHost, AdvertiseImageProvider {
        public BangSelectListener bangSelectListener;
        public DisplayImageOptions imageOptions;
        public ExpandClickListener expandClickListener;
        public SectionClickListener sectionClickListener;

        @Override
        public void attach(Context context) {
            // The context must be a BaseActivity, or the cast throws; the resulting options are
            // the ones the view holders read through the imageOptions field.
            imageOptions = CommonUiUtil.avatarImageOptions((BaseActivity) context);
        }

        @Override
        public DisplayImageOptions getImageOptions() {
            return null;
        }

        @Override
        public SectionClickListener getClickListener() {
            return sectionClickListener;
        }

        @Override
        public ExpandClickListener getExpandClickListener() {
            return expandClickListener;
        }

        @Override
        public BangSelectListener getBangListener() {
            return bangSelectListener;
        }
    }

    public static class BangSectionItem extends BangItem {
        /**
         * Title, subtitle and hint shown by the section header row; the subtitle doubles as the
         * key onExpandClick checks.
         */
        public SectionData sectionData;

        public BangSectionItem(String title, String subtitle) {
            super(RecyclerAdapterBase.TYPE_LINEAR);
            sectionData = new SectionData(title);
            sectionData.subtitle = subtitle;
            // The hint is the school class base URL with the subtitle appended.
            sectionData.hint = ApiUrls.schoolClassBaseUrl() + subtitle;
        }

        public void setMoreVisible(boolean visible) {
            sectionData.moreVisible = visible;
        }

        public void setMoreText(String text) {
            sectionData.moreText = text;
        }

        @Override
        public SectionData getSectionData() {
            return sectionData;
        }
    }

    public static class BangExpandItem extends BangItem {
        public ExpandItem expandData;

        public BangExpandItem(String titleText, boolean expanded) {
            // Uses the expand row type; the label and expanded flag are what the presenter's
            // onExpandClick reads and flips.
            super(RecyclerAdapterBase.TYPE_EXPAND);

            expandData = new ExpandItem(titleText, expanded);
        }

        @Override
        public ExpandItem getExpandData() {
            return expandData;
        }
    }

    /**
     * Base list item whose four accessors all return null; each subclass overrides only the one it
     * carries, so callers must null-check or know the row type.
     */
    public static class BangItem extends TypedItem implements BangItemData, ExpandableItem, SectionDataSource {
        public BangItem(int type) {
            super(type);
        }

        @Override
        public CommunityBBSBangData getMyFollowBang() {
            return null;
        }

        @Override
        public AdvertiseData getAdvertiseData() {
            return null;
        }

        @Override
        public SectionData getSectionData() {
            return null;
        }

        @Override
        public ExpandItem getExpandData() {
            return null;
        }
    }

    /**
     * Adds onRestoreFollowState, which moves a followed forum, given by the "id" extra, to the top
     * of the list.
     */
    public interface BangTabContract extends RecyclerPresenterContract<BangTabMvpView, BangItemData> {
        void onRestoreFollowState(Bundle extras);
    }

    public interface BangTabMvpView extends RecyclerListMvpView<BangTabContract> {
    }

    /**
     * Data a list row can expose: a followed forum and an advert, plus the style data of
     * StyledItem.
     */
    public interface BangItemData extends AdvertiseDataProvider, StyledItem {
        CommunityBBSBangData getMyFollowBang();

        @Override
        AdvertiseData getAdvertiseData();
    }

    public static class MyBangViewHolder extends ItemHolder<BangItemData, BangTabConfig> {
        public TextView follow;
        public TextView replyCount;
        public TextView labelToday;
        public ImageView icon;
        public TextView name;
        public View bangLayout;
        public View followLayout;

        public MyBangViewHolder(View itemView, BangTabConfig environment) {
            super(itemView, environment);

            bangLayout = itemView.findViewById(R.id.bang_layout);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            replyCount = (TextView) itemView.findViewById(R.id.reply_count);
            labelToday = (TextView) itemView.findViewById(R.id.label_today);
            follow = (TextView) itemView.findViewById(R.id.follow);
            followLayout = itemView.findViewById(R.id.follow_layout);
        }

        @Override
        public void bindItem(BangItemData item) {
            super.bindItem(item);

            // getMyFollowBang must be non-null here; a plain BangItem returns null and would
            // throw, so only forum rows may be bound to this holder.
            final Bang bang = item.getMyFollowBang().bbsBang;

            if (bang != null) {
                name.setText(bang.name);
                // The count field shows todayPostFlag as text.
                replyCount.setText(String.valueOf(bang.todayPostFlag));
                // An icon URL ending in "/" is taken to have no file name, so the fail drawable is
                // set directly instead of starting a load; getIconUrl must not return null.
                if (bang.getIconUrl().trim().endsWith("/")) {
                    icon.setImageDrawable(environment.imageOptions.getImageOnFail(itemView.getContext().getResources()));
                } else {
                    ImageLoader.getInstance().displayImage(bang.getIconUrl(), icon, environment.imageOptions);
                }

                // Followed rows hide the follow control.
                followLayout.setVisibility(View.GONE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the forum screen by the forum's id; the listener is set only when
                        // the forum is non-null.
                        new ForumActivity.IntentBuilder(itemView.getContext(), bang.id).launch();
                    }
                });
            }
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            // Both holders inflate the same row layout and differ only in what bindItem shows.
            return inflater.inflate(R.layout.fragment_mybang_bang_list_item, parent, false);
        }
    }

    public static class MyFollowBangViewHolder extends ItemHolder<BangItemData, BangTabConfig> {
        public TextView follow;
        public TextView replyCount;
        public TextView labelToday;
        public ImageView icon;
        public TextView name;
        public View bangLayout;
        public View followLayout;

        public MyFollowBangViewHolder(View itemView, BangTabConfig environment) {
            super(itemView, environment);

            bangLayout = itemView.findViewById(R.id.bang_layout);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            replyCount = (TextView) itemView.findViewById(R.id.reply_count);
            labelToday = (TextView) itemView.findViewById(R.id.label_today);
            follow = (TextView) itemView.findViewById(R.id.follow);
            followLayout = itemView.findViewById(R.id.follow_layout);
        }

        @Override
        public void bindItem(BangItemData item) {
            super.bindItem(item);

            final Bang bang = item.getMyFollowBang().bbsBang;

            if (bang != null) {
                name.setText(bang.name);
                if (bang.getIconUrl().trim().endsWith("/")) {
                    icon.setImageDrawable(environment.imageOptions.getImageOnFail(itemView.getContext().getResources()));
                } else {
                    ImageLoader.getInstance().displayImage(bang.getIconUrl(), icon, environment.imageOptions);
                }

                // Recommended rows show the follow control, unlike MyBangViewHolder.
                followLayout.setVisibility(View.VISIBLE);

                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Context context = itemView.getContext();
                        BangDao.BangFollowListener l = new BangDao.BangFollowListener() {
                            @Override
                            public void onFollow(Bang retBang) {
                                // Notifies the presenter, which moves the forum into the followed
                                // list, then records a history entry with only the id set.
                                environment.bangSelectListener.onBangSelected(retBang);
                                BangHistoryList.BangHistory history = new BangHistoryList.BangHistory();
                                history.id = retBang.id;
                                BangHistoryStore.recordHistory(context, history, BangApplication.getInstance().getGson());
                            }

                            @Override
                            public void onUnFollow(Bang retBang) {

                            }

                            @Override
                            public void onFail() {

                            }
                        };

                        // A forum with followedFlag 1 is unfollowed; otherwise following needs a
                        // logged-in user, and a guest gets the login dialog and no request.
                        if (bang.followedFlag == 1) {
                            BangDao.unfollow(context, bang, l);
                        } else {
                            if (!BangApplication.getInstance().getCurrentUser().isLogin()) {
                                DialogUtils.showNoLoginDialog(context, context.getString(R.string.loginDialog_follow_bang));
                            } else {
                                BangDao.follow(context, bang, l);
                            }
                        }
                    }
                });
            }

            // Set even when bang is null, in which case the click does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bang != null) {
                        new ForumActivity.IntentBuilder(itemView.getContext(), bang.id).launch();
                    }
                }
            });
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            // Same layout as MyBangViewHolder, so the follow_layout view must exist in it.
            return inflater.inflate(R.layout.fragment_mybang_bang_list_item, parent, false);
        }
    }
}
