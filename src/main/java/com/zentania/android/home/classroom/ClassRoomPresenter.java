/*
 * Drives the classroom home list: setHasOptionsMenu makes three requests (default ad, home data,
 * question list) and zips them into one ClassRoomFragmentResult. That result is stored in
 * fragmentResult and turned into list items for the adapter. Visibility goes out on the EventBus
 * as a ClassRoomEvent of type 2 carrying a "visible" flag: false before loading and true once a
 * result is stored. Classroom and course events change the list only after a result exists. The
 * interactors and subscription set are created in onInit, so onInit must run before any load
 * starts.
 */
package com.zentania.android.home.classroom;

import android.content.Context;
import android.os.Bundle;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.classroom.ClassRoomBrowserActivity;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.course.CourseListActivity;
import com.zentania.android.home.model.ClassRoomFragmentResult;
import com.zentania.android.home.pojo.ClassRoomResult;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.interactor.ClassRoomInteractor;
import com.zentania.android.interactor.QAInteractor;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.QAListResult;
import com.zentania.android.qa.QADetailActivity;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.ui.CourseAudioListActivity;
import com.zentania.android.ui.MyCourseListActivity;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 学堂
 */
public class ClassRoomPresenter extends AbstractListPresenter<ClassRoomViewContract, ClassroomAdapter, ClassRoomState>
        implements ClassRoomPresenterContract {
    /**
     * Created in onInit and holds the load subscription added by each setHasOptionsMenu call.
     */
    protected CompositeSubscription subscriptions;
    protected AdvertiseInteractor.Api advertiseInteractor;
    protected ClassRoomInteractor.Api classRoomInteractor;
    protected QAInteractor.Interactor qaInteractor;
    /**
     * Last combined result delivered by onNext; it stays null until the first load succeeds, and
     * while it is null the event handlers do nothing and the content is posted as hidden.
     */
    protected ClassRoomFragmentResult fragmentResult;

    public ClassRoomPresenter(ViewHost host, ClassRoomViewContract view) {
        super(host, view);
    }

    /**
     * Sets the guide-overlay flag on the state object shared with the adapter, then redraws every
     * row so bound rows pick up the new value.
     */
    @Override
    public void setUserVisible(boolean isUserVisible) {
        itemPresenter.showGuide = isUserVisible;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onInit() {
        super.onInit();
        subscriptions = new CompositeSubscription();
        advertiseInteractor = new AdvertiseInteractor.ApiImpl();
        classRoomInteractor = new ClassRoomInteractor.ApiImpl();
        qaInteractor = new QAInteractor.QAApiImpl();
    }

    /**
     * Builds the shared row state first, because the adapter is constructed with it; the adapter
     * starts with null data until showItems runs.
     */
    @Override
    public void getPresenter() {
        itemPresenter = new ClassRoomState();
        itemPresenter.setContext(host.getActivity());
        adapter = new ClassroomAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        // Announces the content as hidden before the requests start; a successful load later posts
        // visible again through bindResult.
        postVisibleEvent(false);
        Observable<AdvertiseResult> getAd = advertiseInteractor.getDefaultAd();
        Observable<ClassRoomResult> homeData = classRoomInteractor.getHomeData2();
        Observable<QAListResult> qaListResultObservable = qaInteractor.getQuestions2(2, 0, 0, null);
        // zip emits only once each of the three sources has emitted, combining their first values;
        // an error from any one of them goes to onError instead.
        Observable<ClassRoomFragmentResult> observable = Observable.zip(getAd, homeData, qaListResultObservable,
                new Func3<AdvertiseResult, ClassRoomResult, QAListResult, ClassRoomFragmentResult>() {
                    @Override
                    public ClassRoomFragmentResult call(AdvertiseResult advertiseResult, ClassRoomResult classRoomResult, QAListResult qaListResult) {
                        ClassRoomFragmentResult result = new ClassRoomFragmentResult();
                        result.advertiseResult = advertiseResult;
                        result.classRoomResult = classRoomResult;
                        result.qaListResult = qaListResult;
                        return result;
                    }
                });
        // The requests run on a new thread, and results are delivered on the main thread so the
        // view and adapter are touched there.
        subscriptions.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ClassRoomFragmentResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error prints the trace, resets the refresh indicator and keeps
                        // any earlier result visible.
                        e.printStackTrace();
                        view.setRefreshing(false);
                        updateVisibility();
                    }

                    @Override
                    public void onNext(ClassRoomFragmentResult data) {
                        handleResult(data);
                    }

                    // The result is stored before binding because bindResult calls
                    // updateVisibility, which reads fragmentResult; with this order a first
                    // successful load posts visible = true.
                    public void handleResult(ClassRoomFragmentResult result) {
                        fragmentResult = result;
                        bindResult(result);
                        view.setRefreshing(false);
                    }
                }));
    }

    /**
     * Child views are removed at index 2 before index 0 so the indexes still point at the intended
     * views; for children A, B, C, removing index 0 first would shift C to index 1, and removing
     * index 2 would then fail or take the wrong view.
     */
    protected void bindResult(ClassRoomFragmentResult result) {
        updateVisibility();
        view.removeViewAt(2);
        view.removeViewAt(0);
        showItems(result.getRecyclerViewData(host.getActivity()));
    }

    /**
     * Visible exactly when a combined result has been stored, so a failed first load keeps the
     * content hidden.
     */
    @Override
    public void updateVisibility() {
        postVisibleEvent(fragmentResult != null);
    }

    /**
     * Type 1 opens the user's course list, and the login check is only made when the result says
     * login is needed. Type 3 marks an item as listened using the bundle's "id" and its "data"
     * percentage. Other types, including the type-2 visibility events this class posts, are
     * ignored.
     */
    @Override
    public void handleClassRoomEvent(ClassRoomEvent event) {
        if (event != null && fragmentResult != null) {
            ClassRoomResult result = fragmentResult.classRoomResult;
            if (result == null) {
                return;
            }
            switch (event.type) {
                case 1:
                    if (!result.isNeedLogin || BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
                        new MyCourseListActivity.MyCourseListIntentBuilder(host.getActivity()).launch();
                    }
                    break;
                case 3:
                    Bundle bundle = event.data;
                    String id = bundle.getString("id");
                    int percent = bundle.getInt("data");
                    adapter.markListened(id, percent);
                    break;
            }
        }
    }

    /**
     * Type 1102 marks the course with a positive id in the stored result, then redraws the list;
     * an id of zero or below is ignored.
     */
    @Override
    public void handleCourseEvent(CourseEvent event) {
        if (event != null && fragmentResult != null) {
            ClassRoomResult result = fragmentResult.classRoomResult;
            if (result == null) {
                return;
            }
            switch (event.type) {
                case 1102:
                    int id = event.getCourseId();
                    if (id > 0) {
                        result.updateCourseStatus(String.valueOf(id), true);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Wraps the flag in a Bundle under "visible" and posts it as a type-2 ClassRoomEvent on the
     * default EventBus.
     */
    public void postVisibleEvent(boolean visible) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("visible", visible);
        EventBus.getDefault().post(new ClassRoomEvent(2, bundle));
    }

    /**
     * Dispatches by the clicked row's view type: section headers go to handleSectionClick, the
     * question entry row opens its URL in the browser, and a question row opens that question's
     * detail screen. A null item or any other type does nothing.
     */
    @Override
    public void onItemClick4(int position) {
        super.onItemClick4(position);
        ListItem listItem = adapter.getItem(position);
        if (listItem != null) {
            int itemType = listItem.getType();
            if (itemType == ViewHolderSection.viewType) {
                SectionModel sectionModel = (SectionModel) listItem.getData();
                handleSectionClick(sectionModel);
            } else if (itemType == QuestionViewHolder.TYPE) {
                // A guest user gets the no-login dialog instead of the browser, and the analytics
                // event is still recorded in both cases.
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), host.getString(R.string.info_see_user_no_login));
                } else {
                    String url = (String) listItem.getData();
                    new BrowserActivity.BrowserIntentBuilder(host.getActivity(), url).launch();
                }
                AnalyticsHelper.trackEvent("学堂_问答", "学堂首页提问入口", "");
            } else if (itemType == ViewHolderQA.viewType) {
                QAListResult.QAQuestion question = (QAListResult.QAQuestion) listItem.getData();
                if (question != null) {
                    new QADetailActivity.QADetailIntentBuilder(host.getActivity(), String.valueOf(question.id)).launch();
                    AnalyticsHelper.trackEvent("学堂_问答", "问答首页入口", "展示位");
                }
            }
        }
    }

    /**
     * "sccourse", "newread" and "qa" open their own screens. Any other link type opens the
     * classroom browser with the title shown and the content hidden, and only that path reports a
     * view through reportSectionView.
     */
    protected void handleSectionClick(SectionModel data) {
        if (data != null) {
            if (data.linkType.equals("sccourse")) {
                new CourseListActivity.IntentBuilder(host.getActivity()).launch();
            } else if (data.linkType.equals("newread")) {
                new CourseAudioListActivity.CourseAudioListIntentBuilder(host.getActivity()).launch();
                AnalyticsHelper.trackEvent("03_学堂", "音阅台列表", "");
            } else if (data.linkType.equals("qa")) {
                new BrowserActivity.BrowserIntentBuilder(host.getActivity(), data.url)
                        .setTitle(data.title)
                        .setCanBack(false).launch();
            } else {
                ClassRoomBrowserActivity.BrowserArgs args = new ClassRoomBrowserActivity.BrowserArgs(host.getActivity(), data.url);
                args.title = data.title;
                args.showContent = false;
                args.showTitle = true;
                args.launch();
                reportSectionView(host.getActivity(), data.linkType);
            }
        }
    }

    /**
     * The constant goes first in each equals, so a null type matches nothing. Types other than the
     * four listed log no event.
     */
    protected void reportSectionView(Context context, String type) {
        if ("sccourse".equals(type)) {
            AnalyticsHelper.trackEventWithContext(context, "03_学堂", "录播视频课列表", "");
        } else if ("daily".equals(type)) {
            AnalyticsHelper.trackEventWithContext(context, "03_学堂", "图文列表", "");
        } else if ("audio".equals(type)) {
            AnalyticsHelper.trackEventWithContext(context, "03_学堂", "音频列表", "");
        } else if ("qa".equals(type)) {
            AnalyticsHelper.trackEventWithContext(context, "学堂_问答", "问答首页入口", "展示位");
        }
    }
}
