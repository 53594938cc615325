/*
 * Builds the home screen list and reacts to taps on its rows. setHasOptionsMenu starts about a
 * dozen independent Rx requests: feed, anonymous topics, guide, ads, today hot, exam data, helper
 * grid, college entrance news, month attention, banner and live courses. Each result is stored in
 * the shared HomeContentData, and refreshHome then clears the adapter and rebuilds every row, so
 * results can arrive in any order. Most completion callbacks go through getFragmentManager, which
 * stops the refresh or load-more spinner depending on page. Click handlers open activities, post
 * EventBus events and track events, while helper-grid red dots and college-entrance new flags come
 * from per-user stores.
 */
package com.zentania.android.home.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.AddSeeUserInfoActivity;
import com.weltario.bang.app.BoundPhoneActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.home.FindFragment;
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.util.AppPreferences;
import com.github.mzule.activityrouter.router.Routers;
import com.zentania.android.anonymous.AnonymousActivity;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.anonymous.AnonymousTopicActivity;
import com.zentania.android.anonymous.VerifyCodeActivity;
import com.zentania.android.event.MainEvent;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.examdata.DataExamSeries;
import com.zentania.android.examdata.ExamDataSeriesInfo;
import com.zentania.android.examdata.ExamIntroduceActivity;
import com.zentania.android.examdata.ViewHolderExamData;
import com.zentania.android.home.HomeFragment;
import com.zentania.android.home.main.guide.GuideItem;
import com.zentania.android.home.main.viewholder.VHExamDataSeries;
import com.zentania.android.home.main.viewholder.ViewHolderCollegeEntrance;
import com.zentania.android.home.main.viewholder.ViewHolderHomeAnonymous;
import com.zentania.android.home.main.viewholder.ViewHolderTodayHot;
import com.zentania.android.home.model.CollegeEntranceResult;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.model.HotTodayResult;
import com.zentania.android.home.model.MainGuideResult;
import com.zentania.android.home.model.MonthAttentionResult;
import com.zentania.android.home.pojo.CourseLiveResult;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.interactor.DynamicMainInteractor;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.HotNewsEvent;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.GaPresenter;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.SHomeAnonymous;
import com.zentania.android.pojo.SHomeAnonymousResult;
import com.zentania.android.pojo.SHomeExamData;
import com.zentania.android.pojo.SLabelGroup;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.ui.CollegeEEIActivity;
import com.zentania.android.user.AnonymousUserManager;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.CacheStore.ObjectStore;
import com.evnera.develop.storage.CacheStore.UserPrefs;

import java.util.Arrays;
import java.util.List;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONException;

import rx.Subscriber;

/**
 * 首页
 */

public class HomePresenter extends GaPresenter<HomeMvpView, HomeAdapter, HomeViewData>
        implements HomePresenter2, ViewHolderCollegeEntrance.CollegeEntranceListener{
    /**
     * Set by getService when a user-change refresh arrives while isStarted is false; onStop
     * consumes it and shows the refresh spinner at that point.
     */
    protected boolean pendingRefresh;
    /**
     * True after onStop and false after onDestroyView; getService uses it to choose between
     * showing the spinner now and deferring through pendingRefresh.
     */
    protected boolean isStarted;
    /**
     * Wall-clock millis of the last call that getService accepted; calls arriving within 3000 ms
     * of it are dropped.
     */
    protected long lastRefreshTime;

    /**
     * Holds the latest result of every home section; the save methods write here and refreshHome
     * rebuilds the whole list from it.
     */
    protected HomeContentData homeData;// 数据

    protected DynamicMainInteractor.Api mainInteractor;
    protected ExamDataInteractor.ExamDataSource examDataInteractor;
    protected AdvertiseInteractor.Api advertiseInteractor;

    /**
     * Per-user store of helper-grid click times in seconds, keyed keyPrefix + item id;
     * onSchoolSelected writes it and isUpdated reads it.
     */
    private UserPrefs prefs;// 红点提示
    /**
     * Joined to the item id to form the preference key, e.g. item id 7 gives the key "grid7".
     */
    private String keyPrefix = "grid";
    /**
     * Per-user set of college entrance column ids already tapped; shouldShowNewFlag shows the new
     * flag only for ids missing here, and onColumnClick adds them.
     */
    private ObjectStore<CollegeEntranceResult.CollegeEntranceInfo, String> collegeEntranceCache;

    protected SLabelGroup labelGroup;
    /**
     * Feed cursor: 0 for the first request, and after incrementPage the last feed id taken from
     * homeData.
     */
    protected int feedPage;
    /**
     * 1 for a first-page feed request and 2 for load-more; saveFeed copies it onto each FeedResult
     * it receives.
     */
    protected int feedType;
    /**
     * Strings from the homePageUpgradeList resource array, attached to every feed result in
     * saveFeed.
     */
    protected List<String> upgradeList;
    protected AnonymousInteractor.AnonymousService anonymousInteractor;// 真心话话题
    /**
     * Taken from the latest feed page's meta and reset to false on a null feed; onSectionClick
     * uses it to choose how TargetSchoolActivity is opened.
     */
    protected boolean hasFollowedSchool;// 关注了学校

    public HomePresenter(ViewHost host, HomeMvpView view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        super.onInit();
        gaCategory = "01_关注";
        // Start from the first feed page; finishActivity resets to the same pair later.
        feedType = 1;
        feedPage = 0;
        final String[] roll = host.getActivity().getResources().getStringArray(R.array.homePageUpgradeList);
        upgradeList = Arrays.asList(roll);
        homeData = new HomeContentData();
        mainInteractor = new DynamicMainInteractor.ApiImpl();
        advertiseInteractor = new AdvertiseInteractor.ApiImpl();
        examDataInteractor = BangApplication.getInstance().getInteractors().examDataSource;
        // prefs and collegeEntranceCache are bound to the uid current at init; getService rebuilds
        // both when the user changes.
        prefs = new UserPrefs(host.getActivity(), BangApplication.getInstance().getCurrentUser().uid);
        collegeEntranceCache = new ObjectStore<>(CollegeEntranceResult.CollegeEntranceInfo.class, String.class,
                BangApplication.getInstance().getCurrentUser().uid);
        anonymousInteractor = BangApplication.getInstance().getInteractors().anonymousService;
    }

    @Override
    public void getPresenter() {
        // Creates the item view data and the adapter; refreshHome, flushCachedFeed and the click
        // handlers all use this adapter, so this method must run before any loader delivers.
        BaseActivity activity = (BaseActivity) host.getActivity();
        itemPresenter = new HomeViewData();
        itemPresenter.setContext(activity);
        // Gives the view data a reference back to this presenter, so it can reach presenter
        // methods such as shouldShowNewFlag through collegeEntranceData.
        itemPresenter.collegeEntranceData = this;
        itemPresenter.setTracker(this);
        // Month attention store keyed by the uid at this moment; unlike collegeEntranceCache it is
        // not rebuilt in getService.
        itemPresenter.monthAttentionData = new ObjectStore<>(MonthAttentionResult.ColumnAttention.class, String.class,
                BangApplication.getInstance().getCurrentUser().uid);
        adapter = new HomeAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean isVisibleToUser) {
        super.setHasOptionsMenu(isVisibleToUser);
        // When isShowSchool is 0 the target-school feed is requested; otherwise any feed rows
        // already shown are removed and the cached feed is dropped.
        if (BangApplication.getInstance().getCurrentUser().isShowSchool == 0) {
            getRootView();
        } else {
            flushCachedFeed();
        }
        // Fetch the anonymous user state before requesting topics; the two calls are not chained,
        // so neither waits for the other.
        AnonymousUserManager.getInstance().fetchAnonymousInfo();// 真心话
        loadAnonymous();
        getActivity();
        loadAdvertise();
        isViewReady();// 今日热点
        loadExamData();// 考试资料
        loadFind();// 助手推荐
        inflateView();// 高考资讯
        loadMonthAttention(); // 本月关注
        loadBanner();
        loadCourseLive();
    }

    protected void loadAnonymous() {
        // Unlike the other loaders, this chain sets no schedulers, and its onCompleted does not
        // stop the spinner.
        anonymousInteractor.getHomePageTopic2().subscribe(new Subscriber<SHomeAnonymousResult>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so homeData keeps whatever anonymous topics it already
                // had.
                e.printStackTrace();
            }

            @Override
            public void onNext(SHomeAnonymousResult result) {
                saveAnonymous(result);
            }
        });
    }

    protected void saveAnonymous(SHomeAnonymousResult result) {
        homeData.setAnonymous(result);
        refreshHome();
    }

    protected void loadCourseLive() {
        // Requests run on the io scheduler and results arrive on the main thread, because
        // saveCourseLive ends up changing the adapter.
        mainInteractor.getCourseLive2().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<CourseLiveResult>() {

            @Override
            public void onCompleted() {
                // Ends the pull-to-refresh or load-more indicator that matches the current page.
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(CourseLiveResult courseLiveResult) {
                saveCourseLive(courseLiveResult);
            }
        });
    }

    protected void saveCourseLive(CourseLiveResult courseLiveResult) {
        // A null or empty course list is ignored, which keeps the earlier liveCourse and skips the
        // redraw.
        if (courseLiveResult != null && courseLiveResult.courseInfos != null && courseLiveResult.courseInfos.size() > 0) {
            homeData.liveCourse = courseLiveResult;
            refreshHome();
        }
    }

    protected void inflateView() {
        // Loads the college entrance news section and stores it through saveCollegeEntrance.
        mainInteractor.getCollegeEntranceInfo2().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<CollegeEntranceResult>() {

            @Override
            public void onCompleted() {
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(CollegeEntranceResult result) {
                saveCollegeEntrance(result);
            }
        });
    }

    protected void loadMonthAttention() {
        // Loads the month attention section and stores it through saveMonthAttention.
        mainInteractor.getMonthAttention2().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<MonthAttentionResult>() {

            @Override
            public void onCompleted() {
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(MonthAttentionResult result) {
                saveMonthAttention(result);
            }
        });
    }

    protected void loadFind() {
        // Loads the helper grid and stores it through saveFind, which gives the result a reference
        // back to this presenter.
        mainInteractor.getHelpList2().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<FindResult>() {

            @Override
            public void onCompleted() {
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(FindResult result) {
                saveFind(result);
            }
        });
    }

    /**
     * Rebuilds the whole list on each call: the adapter is cleared and buildItems builds the rows.
     * Section order therefore comes from buildItems and not from the order in which requests
     * finish.
     */
    private void refreshHome() {
        adapter.clear();
        List<ListItem> items = homeData.buildItems(host.getActivity());
        showItems(items);
    }

    protected void isViewReady() {
        // Loads the today hot section and stores it through saveHotToday.
        mainInteractor.getTodayHotList2().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<HotTodayResult>() {

            @Override
            public void onCompleted() {
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(HotTodayResult hotTodayResult) {
                saveHotToday(hotTodayResult);
            }
        });
    }

    protected void loadExamData() {
        examDataInteractor.loadHomeExam().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<SHomeExamData>() {

            @Override
            public void onCompleted() {
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Exam data errors are logged and also reported through ACRA, unlike the other
                // loaders.
                ACRA.getErrorReporter().handleException(e);
            }

            @Override
            public void onNext(SHomeExamData examData) {
                saveExamData(examData);
            }
        });
    }

    private void loadAdvertise() {
        // Region 2 ads go to homeData.advertise. onCompleted repeats the spinner logic of
        // getFragmentManager inline.
        advertiseInteractor.getAd2(2).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<AdvertiseResult>() {

            @Override
            public void onCompleted() {
                if (page == 0) {
                    view.setRefreshing(false);
                } else {
                    view.setLoadingMore(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(AdvertiseResult result) {
                saveAdvertise(result);
            }
        });
    }

    protected void loadBanner() {
        // Region 13 is stored separately as topAdvertise, so it never overwrites the region 2
        // result kept in advertise.
        final int gridRegion = 13;
        advertiseInteractor.getAd2(gridRegion).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<AdvertiseResult>() {

            @Override
            public void onCompleted() {
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(AdvertiseResult result) {
                saveBanner(result);
            }
        });
    }

    @Override
    public boolean isLastPage() {
        // True only when a feed with at least 20 objects is held and isShowSchool is 0. For
        // example, 20 objects with isShowSchool 0 gives true; 19 objects, or isShowSchool 1, gives
        // false.
        return homeData != null && homeData.feed != null && homeData.feed.objects != null
                && homeData.feed.objects.size() >= 20 && BangApplication.getInstance().getCurrentUser().isShowSchool == 0;
    }

    protected void getRootView() {
        // Requests up to 20 feed entries for the current feedType and cursor; the same 20 is the
        // threshold in isLastPage.
        mainInteractor.getFeedList2(feedType, feedPage, 20).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<FeedResult>() {

            @Override
            public void onCompleted() {
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed feed request shows a toast in addition to the log, whichever page it
                // was for.
                Toast.makeText(host.getActivity(), "获取目标校数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(FeedResult result) {
                saveFeed(result);
            }
        });
    }

    @Override
    public void incrementPage() {
        // Switches to load-more mode with the last feed id as cursor. When homeData yields no id
        // above 0, no feed request is sent.
        super.incrementPage();
        feedType = 2;
        feedPage = homeData.getLastFeedId();
        if (feedPage > 0) {
            getRootView();
        }
    }

    @Override
    public void finishActivity() {
        // Resets the feed request to the first page before the superclass handling runs.
        feedType = 1;
        feedPage = 0;
        super.finishActivity();
    }

    protected void getFragmentManager() {
        // page comes from the superclass: 0 means a pull-to-refresh is in progress, and any other
        // value means load-more.
        if (page == 0) {
            view.setRefreshing(false);
        } else {
            view.setLoadingMore(false);
        }
    }

    protected void getActivity() {
        // Loads the new-user guide section and stores it through saveMainGuide.
        mainInteractor.getMainGuide2().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<MainGuideResult>() {

            @Override
            public void onCompleted() {
                getFragmentManager();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(MainGuideResult result) {
                saveMainGuide(result);
            }
        });
    }

    protected void saveMainGuide(MainGuideResult result) {
        // Attaches AppPreferences to the guide result before storing it. A null result is still
        // stored and replaces any earlier guide.
        if (result != null) {
            result.appSettings = AppPreferences.getInstance(host.getActivity());
        }
        homeData.guide = result;
        refreshHome();
    }

    protected void saveCollegeEntrance(CollegeEntranceResult result) {
        // Stored even when null, so a null result replaces the earlier section data before the
        // rebuild.
        homeData.collegeEntrance = result;
        refreshHome();
    }

    private void saveExamData(SHomeExamData examData) {
        // Only a state of 0 with a non-null res is used. A series takes precedence over single
        // exam data: if res carries both, only the series is stored. Every other case clears the
        // series.
        if (examData != null && examData.state == 0 && examData.res != null) {
            if (examData.res.examSeries != null) {
                homeData.setExamSeries(examData.res.examSeries.toDataExamSeries());
            } else if (examData.res.examData != null) {
                homeData.setExamData(examData.res.examData.toExamData());
            } else {
                // The cast picks the DataExamSeries overload of setExamSeries for the null
                // argument.
                homeData.setExamSeries((DataExamSeries) null);
            }
        } else {
            homeData.setExamSeries((DataExamSeries) null);
        }
        refreshHome();
    }

    protected void saveHotToday(HotTodayResult result) {
        homeData.hotToday = result;
        refreshHome();
    }

    private void saveAdvertise(AdvertiseResult result) {
        homeData.advertise = result;
        refreshHome();
    }

    /**
     * Tags the page with the current feedType and upgradeList. Page 0 replaces the feed and later
     * pages append to it; a null result shows a failure toast on page 0 and a no-more-content
     * toast otherwise.
     */
    protected void saveFeed(FeedResult result) {
        if (result != null) {
            result.feedType = feedType;
            result.upgradeList = upgradeList;
            hasFollowedSchool = result.meta.has_followed_school;
            if (page == 0) {
                homeData.feed = result;
            } else {
                homeData.appendFeed(result);
            }
            refreshHome();
        } else {
            hasFollowedSchool = false;
            if (page == 0) {
                Toast.makeText(host.getActivity(), "获取目标校数据失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(host.getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void saveBanner(AdvertiseResult result) {
        // An empty or null banner list is ignored, which leaves the previous topAdvertise in
        // place.
        if (result != null && result.advertiseList != null && result.advertiseList.size() > 0) {
            homeData.topAdvertise = result;
            refreshHome();
        }
    }

    protected void saveMonthAttention(MonthAttentionResult result) {
        homeData.monthAttention = result;
        refreshHome();
    }

    protected void saveFind(FindResult result) {
        if (result != null) {
            // Gives the find result a reference back to this presenter before it is stored.
            result.homeFragmentPresenter = this;
        }
        homeData.findResult = result;
        refreshHome();
    }

    /**
     * Removes the feed's rows from the adapter without a full rebuild. It finds the index of the
     * first feed row and removes that many rows, then drops the cached feed so later rebuilds
     * leave it out.
     */
    protected void flushCachedFeed() {
        if (homeData.feed != null) {
            List<ListItem> items = homeData.feed.getRecyclerViewData(host.getActivity());
            if (items != null && items.size() != 0) {
                adapter.removeRange(((HomeAdapter) adapter).indexOfFirst(items), items.size());
                homeData.feed = null;
            }
        }
    }

    @Override
    public boolean onFindItemSelected(final FindResult.FindItem item) {
        if ("cupgame".equals(item.unique)) {// 杯赛特殊处理
            if (isUpdated(String.valueOf(item.id), item.lastStamp)) {
                item.isShowRedDot = false;
            } else {
                item.isShowRedDot = true;
            }
        } else if (item.isNew && !isUpdated(String.valueOf(item.id), item.lastStamp)) {
            item.isShowRedDot = true;
        } else {
            item.isShowRedDot = false;
        }
        return false;
    }

    /**
     * With lastStamp above 0, this is true only when a stored click time exists and is later than
     * lastStamp: lastStamp 1000 with a stored 1200 gives true, a stored 900 gives false, and no
     * record reads as 0, giving false. With lastStamp 0 or below, any recorded click gives true.
     */
    public boolean isUpdated(String itemId, long lastStamp) {
        boolean isUpdated = false;
        if (lastStamp > 0) {
            long timestamp = prefs.getPrefs().getLong(keyPrefix + itemId, 0);
            isUpdated = timestamp > 0 && lastStamp < timestamp;
        } else {
            isUpdated = prefs.getPrefs().contains(keyPrefix + itemId);
        }
        return isUpdated;
    }

    /**
     * 记录助手格子的点击时间（秒）
     *
     * @param itemId 格子id
     */
    @Override
    public void onSchoolSelected(String itemId) {
        // Stored in seconds, which is the unit isUpdated compares lastStamp against.
        prefs.getPrefs().edit().putLong(keyPrefix + itemId, System.currentTimeMillis() / 1000).apply();
    }

    @Override
    public void getService() {
        // Throttled to one accepted call per 3000 ms: calls at 0 ms and 2500 ms leave the second
        // ignored, while a call at 3000 ms is accepted.
        if (System.currentTimeMillis() - lastRefreshTime >= 3000) {
            lastRefreshTime = System.currentTimeMillis();
            String uid = BangApplication.getInstance().getCurrentUser().uid;
            // Rebinds the uid-keyed stores so red dots and new flags follow the user who is now
            // current.
            prefs = new UserPrefs(host.getActivity(), uid);
            collegeEntranceCache = new ObjectStore<>(CollegeEntranceResult.CollegeEntranceInfo.class, String.class, uid);
            // When isStarted is false, the spinner is deferred through pendingRefresh until
            // onStop.
            if (isStarted) {
                pendingRefresh = false;
                view.setRefreshing(true);
            } else {
                pendingRefresh = true;
            }
        }
    }

    @Override
    public void setLabel(SLabelGroup group) {
        // Kept only so refreshSchoolFollow can send its id.
        labelGroup = group;
    }

    @Override
    public void refreshSchoolFollow(boolean isVisibleFollow) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("visible", isVisibleFollow);
        // Falls back to label id 0 when no group has been set.
        int labelId = labelGroup != null ? labelGroup.id : 0;
        org.greenrobot.eventbus.EventBus.getDefault().post(new HotNewsEvent(labelId, HotNewsEvent.Type.VISIBLE, bundle));
    }

    @Override
    public void onTodayHotClick(final View view) {
        if (view != null) {
            final Object tag = view.getTag();
            if (tag != null && tag instanceof ListItem) {
                final GuideItem item = (GuideItem) ((ListItem) tag).getData();
                if (item != null) {
                    final Context context = host.getActivity();
                    switch (item.sortOrder) {
                        case 1:
                            new TargetSchoolActivity.IntentBuilder(context).setIndex(1).start();
                            trackEvent("新用户引导", "学校");
                            break;
                        case 2:
                            final Intent intent = new Intent(context, AddSeeUserInfoActivity.class);
                            context.startActivity(intent);
                            trackEvent("新用户引导", "登录");
                            break;
                        case 3:
                            final Intent intent1 = new Intent(context, BoundPhoneActivity.class);
                            context.startActivity(intent1);
                            trackEvent("新用户引导", "手机号");
                            break;
                        case 4:
                            new BrowserActivity.BrowserIntentBuilder(context, ApiUrls.cupGameAllUrl()).start();
                            trackEvent("新用户引导", "杯赛");
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void setRootView(View view) {
        if (view != null) {
            final Object tag = view.getTag();
            if (tag != null && tag instanceof ListItem) {
                // 记录引导时间
                final AppPreferences prefs = AppPreferences.getInstance(view.getContext());
                // Stored in milliseconds, unlike the helper-grid click times kept in seconds.
                prefs.setMainGuideTime(prefs.getUser().uid, System.currentTimeMillis());
                // 刷新
                if (homeData.guide != null) {
                    List<ListItem> items = homeData.guide.getRecyclerViewData(host.getActivity());
                    if (items != null) {
                        int index = (((HomeAdapter) adapter).indexOfFirst(items));
                        if (index >= 0) {
                            adapter.removeRange(index, items.size());
                            homeData.guide = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCollegeEntranceClick(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ListItem) {
                HotTodayResult.HotInfo info = (HotTodayResult.HotInfo) ((ListItem) tag).getData();
                if (info != null && info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("categoryId", info.categoryId);
                    bundle.putString("label", info.label);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TabEvent(HomeFragment.class.getSimpleName(), bundle));
                    trackEvent("nav_今日热点", "nav_今日热点_cat_" + info.label);
                }
            }
        }
    }

    @Override
    public void onHelperClick(View view) {
        if (view != null) {
            final Object tag = view.getTag();
            if (tag != null && tag instanceof FindResult.FindItem) {
                final FindResult.FindItem item = (FindResult.FindItem) tag;
                item.isShowRedDot = false;
                // Records the click time before opening, so later calls to isUpdated see this
                // click.
                onSchoolSelected(String.valueOf(item.id));
                view.findViewById(R.id.new_flag).setVisibility(View.GONE);
                // The ANONYMOUS action goes through the login and support checks in openAnonymous;
                // every other action goes to FindFragment.openFindItem.
                if (item.getNativeActionType() == FindResult.FindItemAction.ANONYMOUS) {// 真心话
                    openAnonymous();
                } else {
                    FindFragment.openFindItem(item, host.getActivity());
                }
                trackEvent("助手推荐", "格子_" + item.name);
            }
        }
    }

    protected void openAnonymous() {
        final BangApplication app = BangApplication.getInstance();
        // Nothing opens when the login check fails. A supported user goes to AnonymousActivity,
        // and any other user goes to the verify code screen.
        if (app.getInteractors().loginChecker.checkLogin(host.getActivity())) {
            if (AnonymousUserManager.getInstance().isSupported()) {
                new AnonymousActivity.IntentBuilder(host.getActivity()).start();
            } else {
                new VerifyCodeActivity.VerifyCodeIntentBuilder(host.getActivity()).start();
            }
        }
    }

    @Override
    public void onMainEvent(MainEvent result) {
        if (result != null) {
            switch (result.type) {
                case USER_CHANGE:
                    getService();
                    break;
                case EXAM_DATA_PAY:
                    DataExamData data = result.bundle.getParcelable("data");
                    // 更新数据
                    homeData.setExamData(data);
                    // 刷新对应的item
                    int position = adapter.findExamDataPosition(data);
                    // A negative position means the exam data row is not shown, so no notify is
                    // sent.
                    if (position >= 0) {
                        adapter.notifyItemChanged(position);
                    }
                    break;
            }
        }
    }

    @Override
    public void refreshAll() {
        loadExamData();// 考试
    }

    @Override
    public boolean shouldShowNewFlag(CollegeEntranceResult.CollegeEntranceInfo info) {
        // A null info never shows the flag. The flag shows for a column whose cid has not yet been
        // stored by onColumnClick.
        return info != null && !collegeEntranceCache.contains(String.valueOf(info.cid));
    }

    @Override
    public void onItemClick4(int itemPosition) {
        ListItem item = adapter.getItem(itemPosition);
        if (item != null) {
            int viewType = item.getType();
            if (ViewHolderTodayHot.viewType == viewType) {
                HotTodayResult.HotInfo info = (HotTodayResult.HotInfo) item.getData();
                if (info != null) {
                    info.doAction(host.getActivity());
                }
            } else if (ViewHolderSection.viewType == viewType) {
                final SectionModel sectionModel = (SectionModel) item.getData();
                onSectionClick(sectionModel, itemPosition);
            } else if (VHExamDataSeries.viewType == viewType) {
                final String uid = BangApplication.getInstance().getCurrentUser().uid;
                // Holds a JSON array of strings that is compared against the current uid to decide
                // whether the introduction was already shown to this user.
                final String introduceShow = AppPreferences.getInstance(host.getActivity()).getExamDataIntroduceShow();
                final DataExamSeries series = (DataExamSeries) item.getData();
                // With nothing stored, the introduction screen always opens first.
                if (TextUtils.isEmpty(introduceShow)) {
                    new ExamIntroduceActivity.IntroduceIntentBuilder(host.getActivity(), true, series.coverUrl).start();
                } else {
                    try {
                        boolean isIntroduced = false;
                        final JSONArray array = new JSONArray(introduceShow);
                        for (int index = 0; index < array.length(); index++) {
                            if (array.optString(index).equals(uid)) {
                                isIntroduced = true;
                                break;
                            }
                        }
                        if (isIntroduced) {
                            final String link = "jzb://paper_list?type=" + series.coverUrl;
                            Routers.open(host.getActivity(), link);
                        } else {
                            new ExamIntroduceActivity.IntroduceIntentBuilder(host.getActivity(), true, series.coverUrl).start();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged and opens nothing, but the tracking below
                        // still runs.
                        e.printStackTrace();
                    }
                }
                trackEvent("每日一练", "套题_" + series.name);
            } else if (ViewHolderExamData.VIEW_TYPE == viewType) {
                // Exam data rows are only tracked here; this method opens nothing for them.
                trackEvent("每日一练", "试题_" + ((DataExamData) item.getData()).name);
            } else if (ViewHolderHomeAnonymous.viewType == viewType) {
                SHomeAnonymous topic = (SHomeAnonymous) item.getData();
                if (topic != null) {
                    String name = topic.name;
                    String eventAction = topic.name;
                    // Wraps the topic name in # marks unless it already starts with one: "exam"
                    // becomes "#exam#", while "#exam#" stays as is.
                    if (!topic.name.startsWith("#")) {
                        eventAction = "#" + name + "#";
                    }
                    trackEvent("真心话话题", eventAction);
                }
                // Called even when the topic is null; openAnonymousTopic then opens nothing, or
                // only the verify screen for an unsupported user.
                openAnonymousTopic(topic);
            }
        }
    }

    protected void openAnonymousTopic(SHomeAnonymous result) {
        final BangApplication app = BangApplication.getInstance();
        // An unsupported user is sent to verify code whatever the topic is. A supported user with
        // a topic gets AnonymousActivity and then the topic screen, started in that order.
        if (app.getInteractors().loginChecker.checkLogin(host.getActivity())) {
            if (!AnonymousUserManager.getInstance().isSupported()) {
                new VerifyCodeActivity.VerifyCodeIntentBuilder(host.getActivity()).start();
            } else if (result != null) {
                new AnonymousActivity.IntentBuilder(host.getActivity()).start();
                new AnonymousTopicActivity.TopicIntentBuilder(host.getActivity(), result.topicId)
                        .setTitle(result.name).start();
            }
        }
    }

    /**
     * Matches the section linkType against the simple names of the result classes. A linkType that
     * matches none of them does nothing.
     */
    public void onSectionClick(final SectionModel sectionModel, int itemPosition) {
        if (sectionModel != null) {
            String colType = sectionModel.linkType;
            if (CollegeEntranceResult.class.getSimpleName().equals(colType)) {
                new CollegeEEIActivity.CollegeEEIIntentBuilder(host.getActivity()).start();
                trackEvent("高考资讯", "高考资讯_list");
            } else if (MonthAttentionResult.class.getSimpleName().equals(colType)) {
                new BrowserActivity.BrowserIntentBuilder(host.getActivity(), ApiUrls.cmsFollowAllUrl()).start();
                // Tracking is skipped when no month attention data is held.
                if (homeData.monthAttention != null) {
                    trackEvent(homeData.monthAttention.attention.topname, "本月关注_list");
                }
            } else if (FeedResult.class.getSimpleName().equals(colType)) { // 目标校
                // A user who follows a school gets the default TargetSchoolActivity; any other
                // user gets it with index 1.
                if (hasFollowedSchool) {
                    new TargetSchoolActivity.IntentBuilder(host.getActivity()).start();
                } else {
                    new TargetSchoolActivity.IntentBuilder(host.getActivity()).setIndex(1).start();
                }
                trackEvent("目标校", "目标校_list");
            } else if (ExamDataSeriesInfo.class.getSimpleName().equals(colType)) {
                // Looks at the row after the section header. When that row holds a DataExamSeries,
                // the introduction check runs as in the series tap, using the section url;
                // otherwise the paper list opens directly.
                ListItem series = adapter.getItem(itemPosition + 1);
                if (series.getData() instanceof DataExamSeries) { // 有数据
                    final String uid = BangApplication.getInstance().getCurrentUser().uid;
                    final String introduceShow = AppPreferences.getInstance(host.getActivity()).getExamDataIntroduceShow();
                    if (TextUtils.isEmpty(introduceShow)) {
                        new ExamIntroduceActivity.IntroduceIntentBuilder(host.getActivity(), true, sectionModel.url).start();
                    } else {
                        try {
                            boolean isIntroduced = false;
                            final JSONArray array = new JSONArray(introduceShow);
                            for (int index = 0; index < array.length(); index++) {
                                if (array.optString(index).equals(uid)) {
                                    isIntroduced = true;
                                    break;
                                }
                            }
                            if (isIntroduced) {
                                final String link = "jzb://paper_list?type=" + sectionModel.url;
                                Routers.open(host.getActivity(), link);
                            } else {
                                new ExamIntroduceActivity.IntroduceIntentBuilder(host.getActivity(), true, sectionModel.url).start();
                            }
                            // Returns once a screen has been opened. A JSON error instead falls
                            // through to the end of the method with nothing opened.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Only this no-series branch records a tracking action.
                    trackAction("试题资料_list");
                    final String link = "jzb://paper_list?type=" + sectionModel.url;
                    Routers.open(host.getActivity(), link);
                }
            }
        }
    }

    @Override
    public void showToast(String msg) {
        // The msg argument is not used. The method only records the guide time for the current
        // user, as setRootView does, and leaves the rows in place.
        final AppPreferences prefs = AppPreferences.getInstance(host.getActivity());
        prefs.setMainGuideTime(prefs.getUser().uid, System.currentTimeMillis());
    }

    @Override
    public void onStop() {
        // Sets isStarted so later getService calls show the spinner immediately, and runs any
        // refresh that was deferred while isStarted was false.
        isStarted = true;
        if (pendingRefresh) {
            pendingRefresh = false;
            view.setRefreshing(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing isStarted makes getService defer its spinner through pendingRefresh.
        isStarted = false;
    }

    @Override
    public void onColumnClick(CollegeEntranceResult.CollegeEntranceInfo info) {
        // Adds the column id to the per-user cache on the io scheduler, only if it is not already
        // there. Both callbacks are empty, so neither the save result nor an error is acted on.
        if (info != null) {
            final String itemId = info.cid;
            if (!collegeEntranceCache.contains(itemId)) {
                collegeEntranceCache.add(itemId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>() {

                    @Override
                    public void call(Boolean isSaved) {

                    }
                }, new rx.functions.Action1<Throwable>() {

                    @Override
                    public void call(Throwable e) {

                    }
                });
            }
        }
    }
}
