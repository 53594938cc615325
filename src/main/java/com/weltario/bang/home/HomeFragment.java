/*
 * Builds the home screen: a pull-to-refresh scroll view that holds an advertising banner and four
 * card views (daily readings, target school, favorite cup and helper list), each created over a
 * ViewStub found in the activity's layout. onActivityCreated finds the views, starts a first load
 * with false, wires pull-down refresh and registers for EventBus events. refreshData is where
 * every reload goes: it asks the banner and all four card presenters to reload. sVisible tracks
 * the span between onResume and onPause. Events that arrive while the screen is hidden only set
 * the static pendingRefresh flag, which the next onResume turns into a forced refresh. onStart
 * joins the chat room and onStop leaves it.
 */
package com.weltario.bang.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.FlowImageAdapter;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.cards.FavoriteCupCard.FavoriteCupView;
import com.weltario.bang.home.cards.FavoriteCupCard.FavoriteCupViewContract;
import com.weltario.bang.home.cards.FindCard.FindView;
import com.weltario.bang.home.cards.HotCupCard.HotCupView;
import com.weltario.bang.home.cards.TargetSchoolSection.TargetSchoolViewImpl;
import com.weltario.bang.model.LoopPictureResult;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.util.CacheUtils;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.widget.CircleFlowIndicator;
import com.weltario.bang.widget.MyViewFlow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseFragment;
import com.daldaza.RestClient;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements ParamKeys {
    private static final String LOG_TAG = HomeFragment.class.getSimpleName();
    public static final String FOLLOW_TAG = "01_关注";
    private BangActivity activity;
    private PullToRefreshScrollView refreshLayout;
    /**
     * Stops pull refreshes from overlapping. onPullDownToRefresh sets it, and it is cleared either
     * by refreshCallback after the 500 ms delay or by setRefreshing(false).
     */
    private boolean refreshing = false;
    /**
     * Static, so one flag is shared by all instances of this fragment. Event handlers set it while
     * sVisible is false, and onResume reads it and clears it.
     */
    private static volatile boolean pendingRefresh = false;// 待刷新 true 则刷新
    /**
     * Public and static, so other code can read it without an instance. It decides whether an
     * event refreshes the screen at once or defers to pendingRefresh.
     */
    public static volatile boolean sVisible = false;
    private static final int DEFAULT_REQUEST_CODE = 10001;

    private static final String BANG_KEY = "bang";
    private static final String GROUP_KEY = "group";

    private HotCupView dailyReadings;
    private TargetSchoolViewImpl targetSchool;
    private FavoriteCupViewContract cup;
    private FindView helperList;

    private Handler handler = new Handler();
    private AdvertiseBanner banner;

    /**
     * Only a true result stops the pull animation and clears refreshing. With false, refreshing
     * stays set and later pulls are ignored until setRefreshing(false) is called.
     */
    private RefreshCallback refreshCallback = new RefreshCallback() {
        @Override
        public void onRefreshFinished(boolean success) {
            if (success) {
                refreshLayout.onRefreshComplete();
                refreshing = false;
            }
        }
    };
    private ImageLoaderHelper pageData;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's parent-dependent layout attributes are not
        // applied. The child views are looked up later through the activity, not through this
        // returned view.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BangActivity; any other host makes this cast throw
        // ClassCastException.
        this.activity = (BangActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because loadData and setupPullToRefresh use the refreshLayout,
        // banner and card fields that it assigns.
        initViews();
        loadData();
        setupPullToRefresh();
        // 注册EventBus
        EventBusHelper.register(this);
        // 统计关注模块
        trackScreen("关注");
    }

    private void loadData() {
        // The first load passes false, while pull-down refreshes and event-driven reloads pass
        // true.
        refreshData(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 进入大厅
        ChatServiceLauncher.joinRoom(activity);
        Logger.debug(LOG_TAG, "--->onStart");
        // 上次刷新时间
        long at = BangApplication.getInstance().getSettings().getLastRefreshTime();
        if (System.currentTimeMillis() - at > 10 * 60 * 1000) {
            // 超过10分钟，暂不处理
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sVisible = true;
        // Runs a refresh that was deferred while the screen was hidden. The flag is cleared after
        // refreshData, so one deferred request gives exactly one forced reload.
        if (pendingRefresh) {
            refreshData(true);
            pendingRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sVisible = false;
        // Stores the time the screen was left; onStart reads it back through getLastRefreshTime.
        BangApplication.getInstance().getSettings().saveRefreshTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the helper-list presenter when the fragment stops, at the same point where the
        // chat room is left.
        helperList.getPresenter().onPause();
        // 离开大厅
        ChatServiceLauncher.leaveRoom(activity);
    }

    @Override
    public void onDestroy() {
        Logger.warn("wiki", "mainfragment ------>   onDestroy");
        // Stops the banner's auto-slide before the fragment unregisters from events.
        banner.pause();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData(boolean refresh) {
        // The banner request and the target-school presenter take the flag as a refresh argument;
        // the other three cards receive it through setUserVisible.
        banner.loadBanners(refresh);
        // 每日好文
        dailyReadings.getPresenter().setUserVisible(refresh);
        // 目标学校
        targetSchool.presenter.refreshData(refresh);
        // cup
        cup.getPresenter().setUserVisible(refresh);

        // help list
        helperList.getPresenter().setUserVisible(refresh);

        Logger.warn("wiki  refreshData ---> LabelsContentPresenterImpl refresh");
    }

    private void setupPullToRefresh() {
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pulls are ignored while a refresh is running. The animation ends on a fixed 500
                // ms timer through refreshCallback, not when the section requests finish, and each
                // accepted pull also starts a room sync.
                if (!refreshing) {
                    refreshing = true;
                    refreshData(true);
                    ChatServiceLauncher.startRoomSync(activity);
                    // 延迟500ms结束刷新动画
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshCallback.onRefreshFinished(true);
                        }
                    }, 500L);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }

    /**
     * Lets other code set the refresh state. Passing false also stops the pull animation; passing
     * true only marks a refresh as running, so new pulls are ignored.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!this.refreshing) {
            refreshLayout.onRefreshComplete();
        }
    }

    private void initViews() {
        refreshLayout = (PullToRefreshScrollView) activity.findViewById(R.id.main_fragment_scrollview);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Posted so that the scroll to the top runs after layout, once the content height is
        // known; the direct scrollTo below resets the position straight away.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                ((ScrollView) refreshLayout.getRefreshableView()).fullScroll(ScrollView.FOCUS_UP);
            }
        });
        refreshLayout.getRefreshableView().scrollTo(0, 0);

        pageData = activity.getImageLoader(Integer.MAX_VALUE);
        //1,轮播图
        banner = new AdvertiseBanner(activity, pageData);
        //2,每日阅读
        dailyReadings = new HotCupView(activity,
                (ViewStub) activity.findViewById(R.id.daily_readings_stub));
        //3,目标学校
        targetSchool = new TargetSchoolViewImpl(activity,
                (ViewStub) activity.findViewById(R.id.homepage_target_school_viewstub));
        //4,收藏card
        cup = new FavoriteCupView(activity, (ViewStub) activity.
                findViewById(R.id.homepage_cup_viewStub));
//5,助手
        helperList = new FindView(activity,
                (ViewStub) activity.findViewById(R.id.homepage_helperlist_viewstub));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        // A user change reloads every section at once if the screen is visible; otherwise the
        // reload waits for the next onResume.
        switch (event.type) {
            case USER_CHANGE:
                Logger.warn("wiki", "receive event------>  BangChatServiceEvent.EVENT_USER_CHANGE----->");
                if (sVisible) {
                    refreshData(true);
                } else {
                    pendingRefresh = true;
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BangChatServiceEvent event) {
        Logger.warn("wiki", "receive event------>  BangChatServiceEvent_____" + event.getType());
        // Only this event type is handled, and it joins the chat room again, as onStart does.
        switch (event.getType()) {
            case 10092:
                // 重新进入大厅
                ChatServiceLauncher.joinRoom(activity);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        Logger.warn("wiki", "receive event------>  PushEvent______" + event.getType());
        switch (event.getType()) {
            case LABEL_DATA_CHANGE_EVENT:
                Logger.warn("wiki", "receive event------>  标签变化----->" + sVisible);
                if (sVisible) {
                    // 暂不处理
                }
                break;
            // Post events and city changes follow the same rule as USER_CHANGE: refresh now if
            // visible, otherwise set pendingRefresh.
            case NEWLOGIN_FOR_SEEUSER_EVENT:
            case CHOICENESSPUSH_EVENT:
                //　帖子更新
                if (sVisible) {
                    refreshData(true);
                } else {
                    pendingRefresh = true;
                }
                break;
            case CITY_CHANGE_EVENT:
                if (sVisible) {
                    refreshData(true);
                } else {
                    pendingRefresh = true;
                }
                break;
            // A follow-state change refreshes only the card it affects, even while the screen is
            // hidden, and leaves pendingRefresh untouched.
            case SCHOOL_FOLLOW_STATE_CHANGE:
                targetSchool.presenter.refreshData(true);
                break;
            case CUP_FOLLOW_STATE_CHANGE:
                cup.getPresenter().setUserVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Reports that a refresh has ended; here the delayed runnable in onPullDownToRefresh always
     * calls it with true.
     */
    public interface RefreshCallback {
        void onRefreshFinished(boolean success);
    }

    /**
     * Requests the banner pictures and rebuilds a sliding image flow inside advertise_layout each
     * time a non-empty response arrives.
     */
    static class AdvertiseBanner {

        /**
         * The 320 by 90 dp design size is passed to DensityUtil.getScreenScaledSize to get the
         * flow's pixel width and height.
         */
        final static int BANNER_WIDTH_DP = 320;
        final static int BANNER_HEIGHT_DP = 90;
        private final int layoutRes = R.layout.layout_view_flow;
        private FlowImageAdapter bannerAdapter;
        public LinearLayout container;
        private MyViewFlow viewFlow;
        private CircleFlowIndicator indicator;
        private Activity activity;


        public AdvertiseBanner(Activity activity, ImageLoaderHelper pageData) {
            this.activity = activity;
            container = (LinearLayout) activity.findViewById(R.id.advertise_layout);
        }

        public void loadBanners(boolean refresh) {
            // The screen width in pixels and the app channel become part of the request URL.
            final int screenWidth = DensityUtil.getScreenWidth(activity);
            RestClient.getRestful(ApiUrls.advertisingUrl(2, BangApplication.getInstance().getChannel(), screenWidth), new ResponseCallback<LoopPictureResult>() {

                @Override
                public void onSuccess(int state, LoopPictureResult loopPictureResult) {
                    // A null result, a null list or an empty list clears the container so that an
                    // old banner does not stay on screen; onFailure clears it as well.
                    if (loopPictureResult != null
                            && loopPictureResult.objects != null && loopPictureResult.objects.size() > 0) {
                        if (container != null) {
                            showBanners(container, activity, loopPictureResult.objects);
                        }
                    } else {
                        container.removeAllViews();
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    super.onFailure(e, errorResponse);
                    container.removeAllViews();
                }
            }, refresh, activity);
        }

        /**
         * Rebuilds the banner from scratch: it clears the container, stops the previous flow's
         * auto-slide, inflates a new layout, binds the adapter and then adds the layout. Any
         * exception is printed and swallowed, which can leave the container empty.
         */
        private void showBanners(ViewGroup container, final Context context, List<ViewFlowItem> banners) {

            try {

                if (container != null) {
                    container.removeAllViews();
                }
                if (viewFlow != null) {
                    viewFlow.stopAutoSlide();
                }
                int width = DensityUtil.getScreenScaledSize(BANNER_WIDTH_DP, BANNER_HEIGHT_DP, context).width;
                int height = DensityUtil.getScreenScaledSize(BANNER_WIDTH_DP, BANNER_HEIGHT_DP, context).height;
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(width, height);
                flowView = LayoutInflater.from(context).inflate(layoutRes, null);
                viewFlow = (MyViewFlow) flowView.findViewById(R.id.myViewFlow);
                // Adds up absolute horizontal and vertical travel since ACTION_DOWN. While
                // horizontal travel is at least the vertical, ancestors such as the scroll view
                // are told not to intercept, so the swipe stays with the flow. For example, moves
                // of (10,3) then (2,8) total 12 against 11, which still counts as horizontal.
                // Returning false lets the flow handle the event too.
                viewFlow.setOnTouchListener(new View.OnTouchListener() {
                    private float moveX;
                    private float moveY;
                    private float lastX;
                    private float lastY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                moveY = 0;
                                moveX = 0;
                                lastX = event.getX();
                                lastY = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float nowX = event.getX();
                                float nowY = event.getY();
                                moveX += Math.abs(nowX - lastX);
                                moveY += Math.abs(nowY - lastY);
                                lastX = nowX;
                                lastY = nowY;
                                if (moveX < moveY) {
                                    viewFlow.getParent().requestDisallowInterceptTouchEvent(false);
                                } else {
                                    viewFlow.getParent().requestDisallowInterceptTouchEvent(true);
                                }
                                if (moveX == moveY && moveX == 0) {
                                    // do nothing
                                }
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                indicator = (CircleFlowIndicator) flowView.findViewById(R.id.myCircleFlowIndicator);


                viewFlow.setLayoutParams(params);
                viewFlow.setOnScrollListener(indicator);
                // The adapter draws each picture at the scaled width and height and uses the small
                // viewflow icon as its placeholder.
                bannerAdapter = new FlowImageAdapter(context, width, height, R.drawable.bang_icon_viewflow_small);
                bannerAdapter.setItems(banners);
                viewFlow.setAdapter(bannerAdapter);

                // Slides every 7 seconds, but auto-slide starts only when there is more than one
                // banner. With a single banner the indicator is hidden, and INVISIBLE keeps its
                // layout space.
                viewFlow.setAutoSlideDelay(7000L);
                if (container != null && flowView != null) {
                    container.addView(flowView);
                    if (banners != null && banners.size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                        viewFlow.startAutoSlide();

                    } else {
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private View flowView;

        /**
         * Does nothing if no banner has been shown yet, because viewFlow is still null.
         */
        public void pause() {
            if (viewFlow != null) {
                viewFlow.stopAutoSlide();
            }
        }
    }
}
