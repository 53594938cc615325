/*
 * Presenter for the home list page. Each setHasOptionsMenu call fires independent asynchronous
 * loads (anonymous topics, top and bottom ads, topics, daily reading, label groups, courses, exam
 * data). Every result handler writes its part into the one shared HomePageData model and then
 * rebuilds the whole adapter from it, so sections can arrive in any order. The small top banner
 * ("trumpet") shows either an ad the user has not dismissed or, as a fallback, a guide prompt from
 * loadMainGuide. onGuideAction and onGuideDismiss record dismissals per user in AppPreferences,
 * and applyTopAds and applyMainGuide read those records on the next load.
 */
package com.zentania.android.v2.home.mainpage.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.weltario.bang.BangApplication;
import com.weltario.bang.LabelGroupManager;
import com.weltario.bang.app.AddSeeUserInfoActivity;
import com.weltario.bang.app.BoundPhoneActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.util.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.anonymous.AnonymousTopicActivity;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListView2;
import com.zentania.android.home.HomeView2;
import com.zentania.android.home.main.viewholder.ViewHolderHomeAnonymous;
import com.zentania.android.home.model.MainGuideResult;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.interactor.HomeInteractor;
import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.ListenerPresenter;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.EverydayReadResult;
import com.zentania.android.pojo.SHomeAnonymous;
import com.zentania.android.pojo.SHomeAnonymousResult;
import com.zentania.android.pojo.SHomeCourseListRes;
import com.zentania.android.pojo.SHomeExamData;
import com.zentania.android.pojo.SHomeTopic;
import com.zentania.android.pojo.SHomeTopicRes;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.analytics.Tracker2;
import com.zentania.android.user.AnonymousUserManager;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.rx.SafeSubscriber;
import com.zentania.android.v2.home.mainpage.model.EverydayReadData;
import com.zentania.android.v2.home.mainpage.model.HomePageData;
import com.zentania.android.v2.home.mainpage.model.TrumpetData;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeTopic;
import com.zentania.android.v2.home.mainpage.viewholder.VHTrumpet;

import java.util.ArrayList;
import java.util.List;

public class MainPagePresenter extends ListenerPresenter implements MainPageCallback {

    /**
     * Label group manager from the application singleton; refreshData(true) is called on it at
     * every reload in setHasOptionsMenu.
     */
    protected LabelGroupManager homeLoader;

    private AdvertiseInteractor.Api advertiseInteractor;
    private HomeInteractor.Interactor homeInteractor;
    protected AnonymousInteractor.AnonymousService anonymousInteractor;
    protected ExamDataInteractor.ExamDataSource examDataInteractor;
    /**
     * Accumulates every section's latest result; refreshList builds the list items from all of its
     * fields at once, so whatever has arrived so far is shown together.
     */
    private HomePageData homeModel;

    private Gson gson;

    /**
     * Request code passed to launchForResult when an anonymous topic is opened; onActivityResult
     * compares against it before switching the host tab.
     */
    public static final int ANONYMOUS_REQUEST_CODE = 10099;

    public MainPagePresenter(ViewHost viewHost, ListView2 view) {
        super(viewHost, view);
    }

    @Override
    protected void onInit() {
        // The load methods dereference these interactor fields, so they depend on onInit having
        // run first.
        advertiseInteractor = new AdvertiseInteractor.ApiImpl();
        homeInteractor = new HomeInteractor.HomeInteractorImpl();
        anonymousInteractor = BangApplication.getInstance().getInteractors().anonymousService;
        examDataInteractor = BangApplication.getInstance().getInteractors().examDataSource;
        homeModel = new HomePageData();
        gson = BangApplication.getInstance().getGson();
        homeLoader = BangApplication.getInstance().getLabelGroupManager();
        // Used as the screen name in trackScreen and as the item presenter's title.
        gaCategory = "01_首页";
    }

    @Override
    public void getPresenter() {
        // The item presenter gets this presenter as its Tracker2 when it is a ChildViewHost, so
        // item-level events go through this presenter's tracking.
        itemPresenter = new HomeTopicItem();
        itemPresenter.setContext(host.getActivity());
        if(itemPresenter instanceof ChildViewHost){
            ((ChildViewHost)itemPresenter).setTracker((Tracker2)MainPagePresenter.this);
        }
        ((HomeTopicItem) itemPresenter).setTitle("01_首页");
        // The adapter starts with no data; refreshList fills it once results arrive.
        adapter = new MainPageAdapter(host.getActivity(),null,itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);
        // Every call re-tracks the screen and re-issues all requests, so this acts as the page's
        // full reload trigger.
        trackScreen(gaCategory);
        AnonymousUserManager.getInstance().fetchAnonymousInfo();
        homeLoader.refreshData(true);

        // None of these requests waits for another; each result lands through its apply method in
        // completion order. The topic load and the anonymous load both call stopRefreshing on
        // completion, so the spinner stops when the first of the two finishes.
        getAnonymousTopic();
        loadTopAds();
        getBottomAds();
        loadTopics();
        loadEverydayRead();
        loadBanner();
        loadCourseList();
        loadExamData();
    }




    protected void loadExamData() {
        // Work is subscribed on the io scheduler and results are delivered on the Android main
        // thread, where applyExamData touches the adapter.
        examDataInteractor.loadHomeExam().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new SafeSubscriber<SHomeExamData>() {
            @Override
            public void onNext(SHomeExamData sHomeExamData) {
                applyExamData(sHomeExamData);
            }
        });
    }

    protected void applyExamData(SHomeExamData data) {
        // A null response, a nonzero state or a missing res all clear the exam series.
        if (data == null || data.state != 0 || data.res == null) {
            homeModel.setExamSeries(null);
        } else {
            // A series takes precedence over single exam data: if both are present, only the
            // series is set. In the examData-only branch setExamData is called and the series
            // field is not touched.
            if (data.res.examSeries != null) {
                homeModel.setExamSeries(data.res.examSeries.toDataExamSeries());
            } else {
                if (data.res.examData != null) {
                    homeModel.setExamData(data.res.examData.toExamData());
                } else {
                    homeModel.setExamSeries(null);
                }
            }
        }
        refreshList();
    }

    protected void loadCourseList() {
        homeInteractor.getCourseList().subscribe(new SafeSubscriber<SHomeCourseListRes>() {
            @Override
            public void onNext(SHomeCourseListRes sHomeCourseListRes) {
                applyCourseList(sHomeCourseListRes);
            }
        });
    }

    protected void applyCourseList(SHomeCourseListRes courseListRes) {
        // The response is stored as received, null included, and the list is rebuilt.
        homeModel.courseListResult = courseListRes;
        refreshList();
    }

    protected void loadBanner() {
        homeInteractor.loadLabelGroups().subscribe(new SafeSubscriber<com.zentania.android.v2.home.mainpage.model.HomeLabelGroupData>() {
            @Override
            public void onNext(com.zentania.android.v2.home.mainpage.model.HomeLabelGroupData homeLabelGroupData) {
                applyFocus(homeLabelGroupData);
            }
        });
    }

    protected void applyFocus(com.zentania.android.v2.home.mainpage.model.HomeLabelGroupData labelGroupData) {
        // Replaces the label groups wholesale; the previous value is not merged.
        homeModel.labelGroups = labelGroupData;
        refreshList();
    }





    private void loadTopAds() {
        // On error this falls back to the main guide, so the banner slot can still be filled by a
        // guide prompt.
        advertiseInteractor.getAd2(14).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new SafeSubscriber<AdvertiseResult>() {
            @Override
            public void onNext(AdvertiseResult advertiseResult) {
                applyTopAds(advertiseResult);
            }

            @Override
            public void onError(Throwable throwable) {
                loadMainGuide();
            }
        });
    }

    private void applyTopAds(AdvertiseResult advertiseResult) {
        // A null or empty ad list also falls through to loadMainGuide at the end.
        if (advertiseResult != null && advertiseResult.advertiseList != null &&
                advertiseResult.advertiseList.size() > 0) {

            //查找一个可用的小喇叭广告
            String storedJson = AppPreferences.getInstance(host.getActivity()).getHomeTrumpet(BangApplication.getInstance().getCurrentUser().uid);
            TrumpetData trumpetData = new TrumpetData();
            // The stored JSON is the per-user list of ad ids that onGuideDismiss appended. The
            // first ad not in it wins: ads [5, 7, 9] with stored [5, 7] give ad 9. If every ad is
            // listed, trumpetData.text stays empty and the guide is loaded instead.
            if (!TextUtils.isEmpty(storedJson)) {
                List<Integer> statIds = (List<Integer>) gson.fromJson(storedJson, new TypeToken<List<Integer>>() {
                }.getType());
                for (Advertise info : advertiseResult.advertiseList) {
                    if (!statIds.contains(info.id)) {
                        homeModel.advertise = info;
                        trumpetData.trumpetId = info.id;
                        trumpetData.text = info.title;
                        trumpetData.link = info.uri;
                        // visible=false marks the banner as an ad rather than a guide;
                        // onGuideAction and onGuideDismiss branch on this flag.
                        trumpetData.visible = false;
                        break;
                    }
                }
            } else {
                //否则使用第一个广告
                Advertise info = advertiseResult.advertiseList.get(0);
                // With no dismissals stored, the first ad in the list is used.
                homeModel.advertise = info;
                trumpetData.trumpetId = info.id;
                trumpetData.text = info.title;
                trumpetData.link = info.uri;
                trumpetData.visible = false;

            }

            // An ad without a title also falls back to the guide.
            if (!TextUtils.isEmpty(trumpetData.text)) {
                homeModel.trumpet = trumpetData;
                refreshList();
            } else {
                loadMainGuide();
            }
        } else {
            loadMainGuide();
        }
    }

    private void loadMainGuide() {
        homeInteractor.loadMainGuide().subscribe(new SafeSubscriber<MainGuideResult>() {
            @Override
            public void onNext(MainGuideResult mainGuideResult) {
                applyMainGuide(mainGuideResult);
            }
        });
    }

    private void applyMainGuide(MainGuideResult guideResult) {
        if (guideResult != null) {
            AppPreferences appPreferences = AppPreferences.getInstance(host.getActivity());
            long last = appPreferences.getMainGuideTime(appPreferences.getUser().uid);
            // A guide is shown if it was never dismissed (stored time 0) or was last dismissed
            // more than 7 days ago: 24*3600*1000*7 = 604,800,000 ms, which fits in an int. A
            // dismissal 8 days ago shows the guide again; one 2 days ago removes any existing
            // banner instead.
            if (last == 0 || System.currentTimeMillis() - last > 24 * 3600 * 1000 * 7) {
                TrumpetData trumpetData = new TrumpetData();
                //院校没选、没登陆、没绑定手机号、杯赛
                if (guideResult.school != null && guideResult.school.display) {
                    // Priority is school, then guest, then mobile, then cup game; sortIndex 1 to 4
                    // is the value onGuideAction switches on to pick the target screen.
                    trumpetData.text = guideResult.school.msg;
                    trumpetData.sortIndex = 1;
                } else if (guideResult.guest != null && guideResult.guest.display) {
                    trumpetData.text = guideResult.guest.msg;
                    trumpetData.sortIndex = 2;
                } else if (guideResult.mobile != null && guideResult.mobile.display) {
                    trumpetData.text = guideResult.mobile.msg;
                    trumpetData.sortIndex = 3;
                } else if (guideResult.cupgame != null && guideResult.cupgame.display) {
                    trumpetData.text = guideResult.cupgame.msg;
                    trumpetData.sortIndex = 4;
                }
                // visible=true marks this banner as a guide prompt, so dismissing it stores a
                // timestamp rather than an ad id.
                trumpetData.visible = true;
                // If no entry has display set, text stays empty and the model is left unchanged.
                if (!TextUtils.isEmpty(trumpetData.text)) {
                    homeModel.trumpet = trumpetData;
                    refreshList();
                }

            } else {
                //否则，如果有小喇叭，就删掉
                if (homeModel.trumpet != null) {
                    // Inside the 7-day window any banner in the model is dropped, and the list is
                    // rebuilt only when something was actually removed.
                    homeModel.trumpet = null;
                    refreshList();
                }
            }
        } else {
            if (homeModel.trumpet != null) {
                homeModel.trumpet = null;
                refreshList();
            }
        }
    }

    private void getBottomAds() {
        // Bottom ad slot. A non-empty list replaces the stored result; an empty or null one clears
        // it.
        advertiseInteractor.getAd2(15).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new SafeSubscriber<AdvertiseResult>() {

            @Override
            public void onNext(AdvertiseResult advertiseResult) {
                applyBottomAds(advertiseResult);
            }
        });
    }

    private void applyBottomAds(AdvertiseResult advertiseResult) {
        if (advertiseResult != null && advertiseResult.advertiseList != null &&
                advertiseResult.advertiseList.size() > 0) {
            homeModel.advertiseResult = advertiseResult;
            refreshList();
        } else {
            // Clearing only when something was set avoids a needless full rebuild.
            if (homeModel.advertiseResult != null) {
                homeModel.advertiseResult = null;
                refreshList();
            }

        }
    }

    private void loadTopics() {
        homeInteractor.loadHomeTopic().subscribe(new SafeSubscriber<SHomeTopicRes>() {
            @Override
            public void onNext(SHomeTopicRes sHomeTopicRes) {
                applyTopics(sHomeTopicRes);
            }

            @Override
            public void onCompleted() {
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        // Turns off the pull-to-refresh indicator once a topic or anonymous load completes.
        if (view instanceof ListView2) {
            ((ListView2) view.get2()).setRefreshing(false);
        }
    }

    private void applyTopics(SHomeTopicRes sHomeTopicRes) {
        // The topic response is stored as received and the list is rebuilt.
        homeModel.topicResult = sHomeTopicRes;
        refreshList();
    }

    /**
     * 真心话
     */
    private void getAnonymousTopic() {
        anonymousInteractor.getHomePageTopic2().subscribe(new SafeSubscriber<SHomeAnonymousResult>() {
            @Override
            public void onNext(SHomeAnonymousResult sHomeAnonymousResult) {
                applyAnonymous(sHomeAnonymousResult);
            }

            @Override
            public void onCompleted() {
                stopRefreshing();
            }
        });
    }

    private void applyAnonymous(SHomeAnonymousResult sHomeAnonymousResult) {
        // The anonymous response is stored as received and the list is rebuilt.
        homeModel.anonymousResult = sHomeAnonymousResult;
        refreshList();
    }

    private void loadEverydayRead() {
        homeInteractor.loadEverydayRead().subscribe(new SafeSubscriber<EverydayReadResult>() {
            @Override
            public void onNext(EverydayReadResult result) {
                applyEverydayRead(result);
            }
        });
    }

    private void applyEverydayRead(EverydayReadResult result) {
        // Daily reading is replaced only when meta, meta.read and the item list are all present;
        // otherwise the previous data stays.
        if (result != null && result.meta != null && result.meta.read != null && result.readItemList != null) {
            EverydayReadData data = new EverydayReadData();
            data.info = result.meta.read;
            data.items = result.readItemList;
            homeModel.everydayRead = data;
            refreshList();
        }
    }

    private void refreshList() {
        // Clearing first and then showing every item rebuilds the entire list on each arriving
        // result, which keeps item order decided solely by buildItems.
        adapter.clear();
        showItems(homeModel.buildItems(host.getActivity()));
    }

    @Override
    public void onGuideAction() {
        // Nothing to do when no banner is set, for example after an earlier dismissal nulled it.
        if (homeModel == null || homeModel.trumpet == null) {
            return;
        }
        // Guide banners open the screen for their sortIndex. Ad banners run the stored ad's action
        // only when the banner has a non-empty link.
        if (homeModel.trumpet.visible) {
            switch (homeModel.trumpet.sortIndex) {
                case 1:
                    //学校没选
                    new TargetSchoolActivity.IntentBuilder(host.getActivity()).
                            setIndex(1).launch();
                    trackEvent("小喇叭", "新用户引导_学校");
                    break;
                case 2:
                    //没有登陆
                    Intent intent = new Intent(host.getActivity(), AddSeeUserInfoActivity.class);
                    host.getActivity().startActivity(intent);
                    trackEvent("小喇叭", "新用户引导_登录");
                    break;
                case 3:
                    //没有选择手机号
                    Intent intentBound = new Intent(host.getActivity(), BoundPhoneActivity.class);
                    host.getActivity().startActivity(intentBound);
                    trackEvent("小喇叭", "新用户引导_手机号");
                    break;
                case 4:
                    new BrowserActivity.BrowserIntentBuilder(host.getActivity(), ApiUrls.cupGameAllUrl()).launch();

                    break;
            }
        } else {
            if (!TextUtils.isEmpty(homeModel.trumpet.link)) {
                homeModel.advertise.doAction(host.getActivity());
                trackEvent("小喇叭", "推广_" + homeModel.trumpet.link);
            }
        }
        // Any action also counts as a dismissal, so the same guide or ad is suppressed on the next
        // load.
        onGuideDismiss();
    }

    @Override
    public void onGuideDismiss() {
        if (homeModel == null || homeModel.trumpet == null) {
            return;
        }
        AppPreferences appPreferences = AppPreferences.getInstance(host.getActivity());
        // A guide dismissal stores the current time, which starts the 7-day suppression in
        // applyMainGuide. An ad dismissal appends its id to the per-user JSON list, turning "[5]"
        // into "[5,9]", which applyTopAds then skips.
        if (homeModel.trumpet.visible) {
            appPreferences.setMainGuideTime(appPreferences.getUser().uid, System.currentTimeMillis());
        } else {
            String storedJson = appPreferences.getHomeTrumpet(appPreferences.getUser().uid);
            List<Integer> ids;
            if (TextUtils.isEmpty(storedJson)) {
                ids = new ArrayList<Integer>();
            } else {
                ids = (List<Integer>) gson.fromJson(storedJson, new TypeToken<List<Integer>>() {
                }.getType());
            }
            if (ids != null) {
                ids.add(homeModel.trumpet.trumpetId);
                String idsJson = gson.toJson(ids);
                appPreferences.setHomeTrumpet(appPreferences.getUser().uid, idsJson);
            }
        }
        // The banner row is looked for only at adapter position 0. It is removed in place rather
        // than through a full refreshList.
        homeModel.trumpet = null;
        if (adapter.getItem(0).getType() == VHTrumpet.TYPE_TRUMPET) {
            adapter.removeAt(0);
        }


    }

    @Override
    public void onTagClick(View view) {
        if (view != null) {
            // The clicked view's Integer tag is read as an adapter position.
            Object obj = view.getTag();
            if (obj instanceof Integer) {
                int index = (Integer) obj;
                ListItem item = adapter.getItem(index);
                // Tag clicks on topics currently trigger no action.
                if (item.getType() == VHHomeTopic.TYPE_TOPIC && (SHomeTopic) item.getData() != null) {
                }
            }
        }
    }

    @Override
    public boolean isLastPage() {
        // Always false.
        return false;
    }

    @Override
    public void onDataChanged(Object obj, boolean remove) {
        // A user-sync event only turns on the refresh indicator. A purchase or marking success
        // re-fetches just the exam section.
        if (obj instanceof PushEvent) {
            PushEvent pushEvent = (PushEvent) obj;
            switch (pushEvent.getType()) {
                case ASYNUSER_EVENT:
                    ((MainPageViewHolder) view).setRefreshing(true);
                    break;
                case EXAM_BUY_SUCCESS:
                case EXAM_MARK_SUCCESS:
                    loadExamData();
                    break;
            }
        }
    }

    @Override
    public void onItemClick4(int position) {
        // The click is dispatched on the item's view type, and each branch also checks the data's
        // class before casting.
        ListItem item = adapter.getItem(position);
        if (item != null) {
            int type = item.getType();
            Object data = item.getData();
            if (VHHomeTopic.TYPE_TOPIC == type && data instanceof SHomeTopic) {
                SHomeTopic topic = (SHomeTopic) data;
                if (topic != null) {
                    topic.doAction(host.getActivity());
                    trackEvent("内容栏目", topic.tagName + "_" + topic.uri);
                }
            } else if (ViewHolderHomeAnonymous.viewType == type && data instanceof SHomeAnonymous) {
                SHomeAnonymous info = (SHomeAnonymous) data;
                AnonymousTopicActivity.TopicIntentBuilder builder = new AnonymousTopicActivity.TopicIntentBuilder(host.getActivity(), info.topicId);
                builder.launchForResult(ANONYMOUS_REQUEST_CODE);
                String tag = info.name;
                // Names are wrapped unless they already start and end with '#': "abc" becomes
                // "#abc#", and "#abc" becomes "##abc#" because a missing end alone triggers
                // wrapping.
                if (!tag.startsWith("#") || !tag.endsWith("#")) {
                    tag = "#" + tag + "#";
                }
                trackEvent("真心话话题", tag);
            } else if (ViewHolderSection.viewType == type
                    && getActionHandler(null) instanceof HomeView2) {
                ((HomeView2) getActionHandler(null)).setCurrentTab(2);
                // The section's "more" click switches the host to tab 2, but only when the action
                // handler is a HomeView2.
                trackEvent("家长学堂", "更多");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from an anonymous topic switches the host to tab 3 whatever the resultCode is.
        if (requestCode == ANONYMOUS_REQUEST_CODE
                && getActionHandler(null) instanceof HomeView2) {
            ((HomeView2) getActionHandler(null)).setCurrentTab(3);
        }
    }
}
