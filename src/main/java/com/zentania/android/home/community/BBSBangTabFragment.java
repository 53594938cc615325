/*
 * Shows two bang list sections and an advertisement banner inside a pull-to-refresh scroll view.
 * Every load goes through loadBangs, which fetches the forum list on an io thread. On the main
 * thread it hands a successful result to both section presenters and caches it as JSON in
 * AppPreferences. Loads are started by start(), a pull down, a user change (deferred through
 * pendingRefresh until the fragment is resumed), the follow listener and bus events, and most of
 * these also hide the banner. Each load ends by clearing the refreshing flag and the spinner, and
 * running loads are cancelled in onDestroy.
 */
package com.zentania.android.home.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.component.BangListPage;
import com.weltario.bang.home.dao.BangDao;
import com.weltario.bang.model.Bang;
import com.weltario.bang.util.AppPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.component.AdvertiseBanner;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.interactor.ForumInteractor;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@Deprecated
public class BBSBangTabFragment extends BaseFragment  implements ParamKeys {
    private static final String TAG = "BBSBangTabFragment";
    private BangListPage.MyBangView recommendSection;
    private BangListPage.RecommendBangView followedSection;
    private AdvertiseBanner.AdvertiseListView adSection;

    @BindView(R.id.body)
    public PullToRefreshScrollView mScrollView;

    private ForumInteractor.ForumSource forumInteractor;

    private View rootView;
    private int pageOffset = 0;
    /**
     * Every request asks for up to 10000 items starting at pageOffset, so the whole list arrives
     * as one page.
     */
    private final int pageSize = 10000;
    /**
     * Set only by a pull down and cleared when a load finishes, fails or delivers a result, so
     * repeated pulls during one load do not start another.
     */
    private boolean refreshing = false;
    /**
     * Set when a user change arrives while the fragment is paused; onResume then runs the deferred
     * reload once.
     */
    protected boolean pendingRefresh;
    protected boolean fragmentResumed;
    /** The running loads, cancelled at destroy so that no late result reaches a gone activity. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private BangDao.BangFollowListener followListener = new BangDao.BangFollowListener() {
        @Override
        public void onUnFollow(Bang bang) {
            if (bang != null)
                bang.followedFlag = 0;
            loadBangs();
            Bundle bundle = new Bundle();
            if (bang != null)
                bundle.putLong("id", bang.id);
            EventBus.getDefault().post(new BBSBangEvent(65536, bundle));
        }


        @Override
        public void onFail() {

        }

        @Override
        public void onFollow(Bang bang) {
            // Updates the flag in place and redraws the followed section; when that section has
            // nothing to show, a full reload is started. The bang is then inserted at position 0
            // of the recommend section, and event 65539 is posted with its id.
            if (bang != null)
                bang.followedFlag = 1;
            ((BangListPage.BangListPresenterContract) followedSection.getPresenter()).notifyDataChanged();
            if (((BangListPage.BangListPresenterContract) followedSection.getPresenter()).getCount() == 0) {
                loadBangs();
            }
            ((BangListPage.BangListPresenterContract) recommendSection.getPresenter()).addBang(0, bang);
            ((BangListPage.BangListPresenterContract) recommendSection.getPresenter()).notifyDataChanged();
            Bundle bundle = new Bundle();
            bundle.putLong("id", bang.id);
            EventBus.getDefault().post(new BBSBangEvent(65539, bundle));
        }
    };


    public BBSBangTabFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentResumed = true;
        // Runs a reload that was deferred while paused, clearing the flag first so it runs only
        // once.
        if (pendingRefresh) {
            pendingRefresh = false;
            mScrollView.setRefreshing();
            loadBangs();
            hideAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery and cancels running loads so that no callback touches the views after
        // destroy.
        EventBus.getDefault().unregister(this);
        subscriptions.unsubscribe();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both list sections and the banner are given this one root, so they are built after
        // inflation and before ButterKnife binds mScrollView.
        rootView = inflater.inflate(R.layout.layout_recycler_view, null);
        recommendSection = new BangListPage.MyBangView((BaseActivity) getActivity(), rootView);
        followedSection = new BangListPage.RecommendBangView((BaseActivity) getActivity(), rootView);
        adSection = new AdvertiseBanner.AdvertiseBannerView((BaseActivity) getActivity(), (ViewStub) rootView.findViewById(R.id.bang_ad));
        adSection.setCategory("02_社区");
        adSection.setLabel("帮_轮播图");
        this.forumInteractor = new ForumInteractor.ForumInteractorImpl();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void start() {
        super.start();
        // The scroll view stays hidden until the first load completes or fails, either of which
        // makes it visible.
        mScrollView.setVisibility(View.GONE);
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        followedSection.getPresenter().setFollowListener(followListener);
        followedSection.setVisible(false);
        recommendSection.getPresenter().setFollowListener(followListener);

        setupPullToRefresh();
        mScrollView.setRefreshing();
        loadBangs();

        hideAd();

        // Registered last, after the listeners and the first load are in place, so bus events
        // arrive only once the sections exist.
        EventBusHelper.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
                // While paused, the reload is only recorded, and onResume runs it later.
                if (fragmentResumed) {
                    mScrollView.setRefreshing();
                    loadBangs();
                    hideAd();
                } else {
                    pendingRefresh = true;
                }
                break;
        }
    }

    private void setupPullToRefresh() {
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                Logger.verbose(TAG, "------>onPullDownToRefresh");
                // Ignores pulls while an earlier pull-started load is still running.
                if (!refreshing) {
                    refreshing = true;
                    loadBangs();
                    hideAd();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                Logger.verbose(TAG, "------>onPullUpToRefresh");
            }
        });
    }

    public void hideAd() {
        adSection.setVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BBSBangEvent event) {
        switch (event.getType()) {
            case 65536:
                loadBangs();
                break;
        }
    }

    public void loadBangs() {
        // The request runs on an io thread and every callback below runs on the main thread, where
        // the views are touched. The subscription is kept so that onDestroy can cancel it.
        subscriptions.add(forumInteractor.loadForumList(pageOffset, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onStart() {
                        mScrollView.setRefreshing();
                    }

                    @Override
                    public void onCompleted() {
                        refreshing = false;
                        mScrollView.onRefreshComplete();
                        mScrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure both sections redraw from the data they already hold, and the
                        // spinner stops.
                        mScrollView.setVisibility(View.VISIBLE);
                        ((BangListPage.BangListPresenterContract) followedSection.getPresenter()).notifyDataChanged();
                        ((BangListPage.BangListPresenterContract) recommendSection.getPresenter()).notifyDataChanged();
                        refreshing = false;
                        mScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to BBSBangResult before handling.
                        handleResult((BBSBangResult) o);
                    }

                    public void handleResult(BBSBangResult result) {
                        // Only a result with errorCode 0 and a non-null bangResObject reaches the
                        // two sections, both given the same pageOffset, and the JSON cache. The
                        // spinner is cleared either way.
                        if (result != null && result.errorCode == 0 && result.bangResObject != null) {
                            ((BangListPage.BangListPresenterContract) followedSection.getPresenter()).onResult(pageOffset, result);
                            ((BangListPage.BangListPresenterContract) recommendSection.getPresenter()).onResult(pageOffset, result);
                            // Serializes the result with the hosting activity's Gson instance
                            // before storing it.
                            String json = ((BaseActivity) getActivity()).gson.toJson(result, BBSBangResult.class);
                            AppPreferences.getInstance(getActivity()).setBangForumData(json);
                        }
                        refreshing = false;
                        mScrollView.onRefreshComplete();
                    }
                }));
    }

    @Subscribe
    public void onEvent(BBSBangEvent event) {
        // Events 65536 and 65539 reload the lists, and 65538 passes its bundle to the recommend
        // section to move a bang to the top. Other types are ignored.
        switch (event.getType()) {
            case 65536:
            case 65539:
                loadBangs();
                break;
            case 65538:
                recommendSection.getPresenter().moveBangToTop(event.getBundle());
                break;
        }
    }
}
