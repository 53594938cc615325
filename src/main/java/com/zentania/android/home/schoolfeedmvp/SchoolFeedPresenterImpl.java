/*
 * Drives the school tab list, which combines a five-entry concern-rank preview, the
 * followed-schools feed and, when a user who follows schools has no feed entries, a batch of
 * recommended schools. setHasOptionsMenu fires the rank and feed requests without waiting for
 * either. Each response is stored in the shared tabResult, and the adapter is cleared and refilled
 * from tabResult.getRecyclerViewData(). The rankEmpty and feedEmpty flags collect the outcomes,
 * and only when both are set is the no-data state shown. Later feed pages are fetched by cursor,
 * and the class also styles the title bar and handles clicks and recommendation batch switching.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.content.Intent;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.dynamic.DynamicContainer;
import com.zentania.android.dynamic.DynamicTitleBarProvider;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.model.SchoolTabFragmentResult;
import com.zentania.android.home.pojo.FeedRecommendSchoolResult;
import com.zentania.android.home.pojo.SchoolConcernRankResult;
import com.zentania.android.interactor.SchoolTabInteractor;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.ui.search.SearchActivity;
import com.daldaza.BaseActivity;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SchoolFeedPresenterImpl extends AbstractListPresenter<SchoolFeedView, SchoolFeedAdapter2, SchoolFeedViewConfig>
        implements SchoolRecommendBarHolder.SwitchBatchListener, SchoolFeedPresenter, PresenterCallbacks {

    private SchoolTabInteractor.SchoolTabApi interactor;
    /**
     * pageType 1 requests the first feed page and 2 a following page. cursor is the id of the last
     * feed item shown, or 0 for the first page. pageSize8 is the feed page size.
     */
    private int pageType, cursor, pageSize8;
    /**
     * Holds the latest rank, feed and recommendation results; every display rebuilds the list from
     * it.
     */
    private SchoolTabFragmentResult tabResult;
    /**
     * Set by refreshFeed and incrementPage and cleared when the feed request ends, so the matching
     * view indicator is stopped.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Record that the rank part and the feed part came back empty. Both must be true before the
     * no-data state replaces the list, and setHasOptionsMenu resets them for each load.
     */
    private boolean rankEmpty = false, feedEmpty = false;
    /**
     * Read once at init and used in the analytics label for rank clicks.
     */
    private String grade;

    public SchoolFeedPresenterImpl(ViewHost host, SchoolFeedView view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        pageType = 1;
        cursor = 0;
        pageSize8 = 20;
        interactor = new SchoolTabInteractor.SchoolTabApiImpl();
        tabResult = new SchoolTabFragmentResult();
        grade = BangApplication.getInstance().getCurrentUser().grade;
    }

    @Override
    public void getPresenter() {
        itemPresenter = new SchoolFeedViewConfig();
        itemPresenter.setContext(host.getActivity());
        // Lets recommend-bar holders reach onSwitchBatch through the shared config.
        itemPresenter.listener = this;
        // The adapter starts without a list; showItems fills it once results arrive.
        adapter = new SchoolFeedAdapter2(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);

        // The flags are reset before the two requests so outcomes from an earlier load cannot
        // trigger the empty state.
        rankEmpty = false;
        feedEmpty = false;
        loadRank();
        loadFeed();
    }

    private void loadRank() {
        // Only the first five ranks from offset 0 are fetched for the preview.
        interactor.getConcernRank(5, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleRankResult((SchoolConcernRankResult) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 404 from the rank endpoint means there is no ranking rather than an
                        // error. Any other failure leaves rankEmpty false, so the no-data state
                        // cannot appear for that load.
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            if (httpException.code() == 404) {
                                rankEmpty = true;
                                showEmptyStateIfNeeded();
                            }
                        }
                        e.printStackTrace();
                    }

                    public void handleRankResult(SchoolConcernRankResult rankResult) {
                        showRankResult(rankResult);
                    }
                });
    }

    private void showRankResult(SchoolConcernRankResult rankResult) {
        // An empty rank list counts as empty, the same as a 404.
        if (rankResult != null && rankResult.schoolConcernRank != null && rankResult.schoolConcernRank.size() > 0) {
            tabResult.rankResult = rankResult;
            // The adapter is emptied and refilled from the merged tabResult instead of having the
            // ranks appended.
            adapter.clear();
            showItems(tabResult.getRecyclerViewData());
        } else {
            rankEmpty = true;
            showEmptyStateIfNeeded();
        }
    }

    private void loadFeed() {
        // Uses pageType and cursor as left by refreshFeed or incrementPage, with 20 items per
        // page.
        interactor.getFeedList3(pageType, cursor, pageSize8)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleFeedResult((FeedResult) o);
                    }

                    @Override
                    public void onCompleted() {
                        // Only the feed request stops the refresh and load-more indicators; the
                        // rank request does nothing on completion.
                        if (refreshing) {
                            view.setRefreshing(false);
                            refreshing = false;
                        }
                        if (loadingMore) {
                            view.setLoadingMore(false);
                            loadingMore = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the indicators before reporting failure. feedEmpty is not set, so
                        // a failed feed request never leads to the no-data state.
                        onCompleted();
                        Toast.makeText(host.getActivity(), "获取学校数据失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleFeedResult(FeedResult feedResult) {
                        showFeedResult(feedResult);
                    }
                });
    }

    private void showFeedResult(FeedResult feedResult) {
        // Without meta or objects, only a failure toast is shown and the list is left untouched.
        if (feedResult != null && feedResult.meta != null && feedResult.objects != null) {
            if (pageType == 1) {
                if (feedResult.objects.size() > 0) {
                    // A non-empty first page drops any earlier recommendations so that only feed
                    // entries show.
                    view.setHasContent(true);
                    tabResult.feedResult = feedResult;
                    tabResult.recommendSchoolResult = null;
                    adapter.clear();
                    showItems(tabResult.getRecyclerViewData());
                } else {
                    if (feedResult.meta.has_followed_school) { //已关注，没有动态
                        // The feed part is dropped and recommended schools are fetched instead;
                        // feedEmpty stays false unless that fetch returns an empty list.
                        view.setHasContent(false);
                        tabResult.feedResult = null;
                        loadRecommend(false);
                    } else {
                        // The user follows no schools, so the feed part is empty; the list changes
                        // only if the rank part is empty too.
                        feedEmpty = true;
                        showEmptyStateIfNeeded();
                    }
                }
            } else {
                if (feedResult.objects.size() > 0) {
                    // Each later page is added to tabResult, and the whole list is rebuilt from
                    // it.
                    tabResult.addFeedResult(feedResult);
                    adapter.clear();
                    showItems(tabResult.getRecyclerViewData());
                } else {
                    // An empty later page only shows a toast; pageType and cursor stay unchanged,
                    // so another load-more repeats the same request.
                    Toast.makeText(host.getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(host.getActivity(), "获取学校数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isSwitchBatch separates a user-requested reshuffle from the fallback after an empty feed. It
     * chooses the toast text and decides whether an empty answer marks the feed empty.
     */
    private void loadRecommend(final boolean isSwitchBatch) {
        interactor.getRecommendedSchools()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleRecommendResult((FeedRecommendSchoolResult) o);
                    }

                    // Unlike the feed request, this request always shows the blocking loading
                    // dialog and hides it on completion or on error.
                    @Override
                    public void onStart() {
                        ((BaseActivity) host.getActivity()).getPresenter().showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        ((BaseActivity) host.getActivity()).getPresenter().hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseActivity) host.getActivity()).getPresenter().hideLoading();
                        Toast.makeText(host.getActivity(), isSwitchBatch ? "换一批推荐失败" : "未能为您推荐学校", Toast.LENGTH_SHORT).show();
                    }

                    public void handleRecommendResult(FeedRecommendSchoolResult recommendSchoolResult) {
                        showRecommendResult(isSwitchBatch, recommendSchoolResult);
                    }
                });
    }

    private void showRecommendResult(boolean isSwitchBatch, FeedRecommendSchoolResult recommendSchoolResult) {
        if (recommendSchoolResult != null && recommendSchoolResult.recommendList != null && recommendSchoolResult.recommendList.size() > 0) {
            tabResult.recommendSchoolResult = recommendSchoolResult;
            adapter.clear();
            showItems(tabResult.getRecyclerViewData());
        } else {
            // Only the fallback path marks the feed empty; an empty batch switch leaves the
            // current recommendations on screen.
            if (!isSwitchBatch) {
                feedEmpty = true;
                showEmptyStateIfNeeded();
            }
            Toast.makeText(host.getActivity(), isSwitchBatch ? "换一批推荐失败" : "未能为您推荐学校", Toast.LENGTH_SHORT).show();
        }
    }

    private void showEmptyStateIfNeeded() {
        // Example: a rank 404 plus a user who follows no schools sets both flags, so every result
        // is dropped and the list is rebuilt with only the no-data marker. If either part has
        // content, nothing happens here.
        if (rankEmpty && feedEmpty) {
            tabResult.rankResult = null;
            tabResult.feedResult = null;
            tabResult.recommendSchoolResult = null;
            tabResult.insertNoData = true;
            showItems(tabResult.getRecyclerViewData());
        }
    }

    @Override
    public void refreshFeed() {
        // Resets to the first feed page before reloading both the rank and feed parts through
        // setHasOptionsMenu.
        pageType = 1;
        cursor = 0;
        refreshing = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void incrementPage() {
        pageType = 2;
        // The last adapter row must hold a FeedResult.FeedItem, whose id becomes the cursor for
        // the next page.
        FeedResult.FeedItem feedItem = (FeedResult.FeedItem) adapter.getItem(adapter.getItemCount() - 1).getData();
        cursor = feedItem.id;
        loadingMore = true;
        // Only the feed is reloaded; the rank preview is left as it is.
        loadFeed();
    }

    @Override
    public void onItemClick4(int position) {
        ListItem item = adapter.getItem(position);
        if (item != null) {
            int type = item.getType();
            if (type == ViewHolderSection.viewType) {
                SectionModel sectionModel = (SectionModel) item.getData();
                // A section header opens the rank screen only when its linkType equals the simple
                // class name of SchoolConcernRankActivity.
                if (sectionModel.linkType.equals(SchoolConcernRankActivity.class.getSimpleName())) {
                    new SchoolConcernRankActivity.IntentBuilder(host.getActivity()).launch();
                    AnalyticsHelper.trackEvent("05_学校", "最受关注学校榜", "最受关注学校_list");
                }
            } else if (type == SchoolConcernRankHolder.TYPE_CONCERN_RANK) {
                // Rank rows open the school detail screen, and the analytics label is the school
                // name and the grade joined by an underscore.
                SchoolConcernRankResult.RankInfo info = (SchoolConcernRankResult.RankInfo) item.getData();
                new SchoolDetailActivity.SchoolDetailLauncher(host.getActivity(), info.id).launch();
                AnalyticsHelper.trackEvent("05_学校", "最受关注学校榜", info.name + "_" + grade);
            }
        }
    }

    @Override
    public void onSwitchBatch() {
        // Requests recommendations as a batch switch, so an empty or failed answer only shows a
        // toast.
        loadRecommend(true);
        AnalyticsHelper.trackEvent("05_学校", "推荐关注", "换一批");
    }

    /**
     * Intent results are not consumed here.
     */
    @Override
    public boolean onIntentResult(Intent intent) {
        return false;
    }

    @Override
    public boolean onObjectResult(Object trigger) {
        return false;
    }

    @Override
    public void setHandlerProvider(HandlerProvider handlerProvider) {
        // The title bar is styled only when the action handler is a DynamicContainer that has a
        // title bar host; otherwise nothing changes.
        if (handlerProvider != null && handlerProvider.getActionHandler() instanceof DynamicContainer) {
            DynamicContainer dynamicContainer = (DynamicContainer) handlerProvider.getActionHandler();
            DynamicTitleBarProvider provider = dynamicContainer.getTitleBarHost();
            if (provider != null) {
                TitleBarView titleBarView = provider.getTitleBar();
                titleBarView.setActionColor(host.getActivity().getResources().getColor(R.color.app_frame_color));
                titleBarView.setLeftButton(R.drawable.ic_arrow_left_blue, 0);
                titleBarView.setBarBackground(host.getActivity().getResources().getColor(R.color.app_frame_text_color));
                titleBarView.setTitle(R.string.target_school);
                titleBarView.setActionsVisible(true);
                titleBarView.setRightButton(0, R.drawable.ic_search);
                // Back closes the activity, and onLeftClick opens the search screen restricted to
                // schools.
                titleBarView.setListener(new EmptyTitleBarListener() {
                    @Override
                    public void onBackClick() {
                        host.getActivity().finish();
                    }

                    @Override
                    public void onLeftClick() {
                        new SearchActivity.SearchIntentBuilder(host.getActivity()).setType(SearchActivity.SearchType.SCHOOL).launch();
                    }
                });
            }
        }
    }

    @Override
    public ActionHandler getActionHandler(Object quickItem) {
        // No per-item action handler is provided.
        return null;
    }
}
