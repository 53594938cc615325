/*
 * Shows either a "my bangs" list or a recommended list, chosen once from the is_recommend intent
 * extra. Only the matching list view is built, and the other section is hidden. Both modes load
 * from the same forum endpoint through loadBangs, which hands results to the active view's
 * presenter. Loads run on create, on every resume, on pull-down, after a login change and after
 * unfollowing. Follow actions update the bang's flag, adjust the list and post a BBSBangEvent with
 * the bang id on the default EventBus, which this activity only listens to between onStart and
 * onStop. The item listeners only record analytics events.
 */
package com.weltario.bang.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.CityBangActivity;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.component.BangListPage;
import com.weltario.bang.home.adapter.BangAdapter2;
import com.weltario.bang.home.dao.BangDao;
import com.weltario.bang.model.Bang;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseActivity;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.Charsets;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帮pg，列表界面项目
 */
public class BBSBangHomeActivity extends SwipeBackActivity implements View.OnClickListener,
        ParamKeys {
    /**
     * Category and labels passed to trackScreen and trackEvent.
     */
    private static final String TITLE_HOME = "帮首页";
    private static final String TITLE_RECOMMEND = "帮首页－推荐帮";
    private static final String TITLE_MY_BANG = "帮首页－我的帮";
    private static final String TITLE_BROWSE_HISTORY = "帮首页－浏览历史";
    private static final String EMPTY_TEXT = "";
    private static final String TAG = BBSBangHomeActivity.class.getSimpleName();

    /**
     * Intent extra read by readIntent and written by HomeIntentBuilder. It fixes the mode for the
     * activity's lifetime.
     */
    public static final String KEY_IS_RECOMMEND = "is_recommend";
    /**
     * Always this activity. It is kept so that inner listeners can pass it as context and host.
     */
    private BaseActivity hostActivity;
    private PullToRefreshScrollView scrollView;

    /**
     * Only the field for the current mode is set, in findViews. Every later use branches on
     * isRecommend to pick it.
     */
    private BangListPage.MyBangView homeAdapter;
    private BangListPage.RecommendBangView recommendAdapter;

    /**
     * Not changed anywhere here, so every request asks for skip 0.
     */
    private int pageOffset = 0;

    /**
     * Large enough that one request returns the whole list, which is why pulling up loads nothing.
     */
    private final int PAGE_SIZE = 10000;
    /**
     * Set on pull-down before a request and cleared by every callback, so further pulls during a
     * load do not start a second request.
     */
    private boolean isRefreshing = false;


    private boolean isRecommend = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        setContentView(R.layout.activity_bbs_bang_home);
        readIntent();
        initTitle();
        findViews();
        setupAdapters();
        setupRefresh();
        trackScreen(TITLE_HOME);
    }


    private void readIntent() {
        Intent intent = getIntent();
        isRecommend = intent.getBooleanExtra(KEY_IS_RECOMMEND, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloads without forcing refresh every time the screen resumes, in addition to the load
        // in setupAdapters.
        loadBangs(false);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the screen is stopped are not
        // delivered here.
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(isRecommend ? R.string.recommend_bang_title : R.string.bang_home_title, 0);
        appTitle.setBackButtonVisible(false);
        appTitle.setRightTextRes(isRecommend ? R.string.bang_all : R.string.bang_find_title);
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.bang_theme_font_color));
        // In recommend mode the button opens CityBangActivity for the current user's subcity.
        // Otherwise it opens this activity again in recommend mode.
        appTitle.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                if (isRecommend) {
                    CityBangActivity.start(hostActivity, BangApplication.getInstance().getCurrentUser().subcity, true);
                } else {
                    new HomeIntentBuilder(hostActivity, true).launch();
                }
            }
        });
    }


    private void findViews() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.body);
        // Only the list of this mode is built; the other section stays hidden.
        if (isRecommend) {
            recommendAdapter = new BangListPage.RecommendBangView(hostActivity, scrollView);
            findViewById(R.id.bbs_my_bang_section).setVisibility(View.GONE);
        } else {
            homeAdapter = new BangListPage.MyBangView(hostActivity, scrollView);
            findViewById(R.id.bbs_recommend_bang_section).setVisibility(View.GONE);
        }
    }


    /**
     * Shared by both modes' presenters.
     */
    private BangDao.BangFollowListener followListener = new BangDao
            .BangFollowListener() {
        @Override
        public void onUnFollow(Bang bang) {
            if (bang != null) {
                bang.followedFlag = 0;
            }

            // Unfollowing reloads the whole list instead of removing the row. It then posts event
            // type 65536, with the id only when a bang was given.
            loadBangs(true);
            Bundle bundle = new Bundle();
            if (bang != null) {
                bundle.putLong("id", bang.id);
            }
            EventBus.getDefault().post(new BBSBangEvent(65536, bundle));
        }

        @Override
        public void onFollow(Bang bang) {
            if (bang != null) {
                bang.followedFlag = 1;
            }

            // In recommend mode the followed bang stays listed, and a reload happens only when the
            // presenter reports zero items. In my-bang mode the bang is inserted at the top of the
            // list adapter.
            if (isRecommend) {//是推荐帮
                recommendAdapter.getPresenter().refreshFooter();
                if (recommendAdapter.getPresenter().getCount() == 0)
                    loadBangs(true);
            } else {
                ((BangAdapter2) homeAdapter.bangList.getAdapter()).add(0, bang);
                homeAdapter.getPresenter().refreshFooter();
            }
            Bundle bundle = new Bundle();
            bundle.putLong("id", bang.id);
            // Posts event type 65539 carrying the followed bang's id.
            EventBus.getDefault().post(new BBSBangEvent(65539, bundle));
        }

        @Override
        public void onFail() {

        }

    };


    /**
     * Gives the active presenter an empty list, its mode's item listener and the shared follow
     * listener before the first load. Only pulling from the top is enabled, and the recommend
     * header's recording row is hidden.
     */
    private void setupAdapters() {
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (isRecommend) {
            recommendAdapter.getPresenter().setBangs(new LinkedList<Bang>());
            recommendAdapter.getPresenter().setItemListener(recommendListener);
            recommendAdapter.getPresenter().setFollowListener(followListener);
            recommendAdapter.getHeaderView().setRecordingVisible(false);

        } else {
            homeAdapter.getPresenter().setBangs(new LinkedList<Bang>());
            homeAdapter.getPresenter().setItemListener(myBangListener);
            homeAdapter.getPresenter().setFollowListener(followListener);
        }
        getPresenter().showLoading();
        loadBangs(false);
    }


    private void setupRefresh() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                Logger.verbose(TAG, "------>onPullDownToRefresh");
                if (!isRefreshing) {
                    isRefreshing = true;
                    loadBangs(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                Logger.verbose(TAG, "------>onPullUpToRefresh");

            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }


    /**
     * Delivered on the main thread, but every type falls to default and returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BBSBangEvent event) {
        switch (event.getType()) {
            default:
                return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
                if (isRecommend) {
                    recommendAdapter.getPresenter().setRefreshing(BangApplication.getInstance().getCurrentUser().isLogin());
                } else {
                    homeAdapter.getPresenter().setRefreshing(BangApplication.getInstance().getCurrentUser().isLogin());
                }
                loadBangs(true);
                break;
        }
    }


    /**
     * Requests the current offset with PAGE_SIZE. A result reaches the presenter only when
     * errorCode is 0 and bangResObject is present; on failure only the footer is refreshed. The
     * loading indicator, isRefreshing and the pull indicator are reset in onSuccess or onFailure
     * and again in onFinish.
     */
    public void loadBangs(final boolean refresh) {
        String url = buildUrl(ApiUrls.forumMoreForumUrl(), pageOffset, PAGE_SIZE);
        Logger.error(TAG, "url--->" + url);
        RestClient.getRestful(url, new ResponseCallback<BBSBangResult>() {
            @Override
            public void onSuccess(BBSBangResult response) {
                if (response != null && response.errorCode == 0 && response.bangResObject
                        != null) {
                    if (isRecommend) {
                        recommendAdapter.getPresenter().onResult(pageOffset, response);
                    } else {
                        homeAdapter.getPresenter().onResult(pageOffset, response);
                    }
                }
                getPresenter().hideLoading();
                isRefreshing = false;
                scrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error, String message) {
                Logger.verbose(TAG + " onFailure--->" + message, error);
                if (isRecommend) {
                    recommendAdapter.getPresenter().refreshFooter();
                } else {
                    homeAdapter.getPresenter().refreshFooter();
                }
                getPresenter().hideLoading();
                isRefreshing = false;
                scrollView.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
                isRefreshing = false;
                scrollView.onRefreshComplete();
            }
        }, refresh, hostActivity);
    }


    /**
     * Appends ver, skip and psize as UTF-8 form-encoded pairs. Example: "forum/more" with skip 0
     * and size 10000 becomes "forum/more?ver=6.01&skip=0&psize=10000". A base that already has
     * "?a=1" gets "&ver=6.01&skip=0&psize=10000" instead.
     */
    public String buildUrl(String url, int skip, int size) {
        List<BasicNameValuePair> info = new LinkedList<BasicNameValuePair>();
        info.add(new BasicNameValuePair("ver", "6.01"));
        info.add(new BasicNameValuePair("skip", String.valueOf(skip)));
        info.add(new BasicNameValuePair("psize", String.valueOf(size)));
        String paramsStr = URLEncodedUtils.format(info, Charsets.UTF_8);

        StringBuffer sb = new StringBuffer();
        sb.append(url);
        // url已带参数时用&拼接，否则用?
        if (sb.indexOf("?") >= 0) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append(paramsStr);
        return sb.toString();
    }


    /**
     * Only records the browse-history analytics event.
     */
    public void openBrowseHistory() {
        trackEvent(TITLE_HOME, TITLE_BROWSE_HISTORY, EMPTY_TEXT);
    }

    /**
     * Launcher that stores isRecommend under KEY_IS_RECOMMEND, the value readIntent reads back.
     */
    public static class HomeIntentBuilder extends BaseActivity.IntentLauncher {

        public boolean isRecommend;

        public HomeIntentBuilder(Context context, boolean isRecommend) {
            super(context);
            this.isRecommend = isRecommend;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, BBSBangHomeActivity.class);
            intent.putExtra(KEY_IS_RECOMMEND, this.isRecommend);
            return intent;
        }
    }

    /**
     * Listener for my-bang mode. Each click is logged under TITLE_MY_BANG, and onAction logs
     * nothing.
     */
    private BangAdapter2.BangListener myBangListener = new BangAdapter2.BangListener() {

        @Override
        public void onThreadClick(String name) {
            trackEvent(TITLE_HOME, TITLE_MY_BANG, "我的帮-帖子");
        }

        @Override
        public void onBangClick(String name) {
            trackEvent(TITLE_HOME, TITLE_MY_BANG, "我的帮-帮");
        }

        @Override
        public void onAction(String name) {

        }
    };


    /**
     * Listener for recommend mode. Thread clicks, bang clicks and follow actions are each logged
     * under TITLE_RECOMMEND.
     */
    private BangAdapter2.BangListener recommendListener = new BangAdapter2.BangListener() {

        @Override
        public void onThreadClick(String name) {
            trackEvent(TITLE_HOME, TITLE_RECOMMEND, "推荐帮-帖子");
        }

        @Override
        public void onBangClick(String name) {
            trackEvent(TITLE_HOME, TITLE_RECOMMEND, "推荐帮-帮");
        }

        @Override
        public void onAction(String name) {
            trackEvent(TITLE_HOME, TITLE_RECOMMEND, "推荐帮-关注");
        }
    };

}
