/*
 * Builds a school detail screen as two nested view–presenter pairs. SchoolDetailView and
 * SchoolDetailPresenter own a pull-to-refresh comment list, a sort sheet, a create-thread field
 * and a share action. SchoolInfoView and SchoolInfoPresenter fill the list header with the
 * school's name, rating, cover album, tags, navigation grid, news and events. When made visible,
 * the outer presenter checks the network, loads header data and the first comment page together,
 * and binds the header through SchoolInfoViewer.getPresenter(); it then fetches news, and fetches
 * events on a separate request. Paging state (page, pageSize, sortType) lives in the outer
 * presenter and decides the list's refresh mode, while RankListener links the header's rank label
 * to the sort sheet.
 */
package com.weltario.bang.school.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.ResultCallback;
import com.weltario.bang.adapter.AlbumPagerAdapter;
import com.weltario.bang.adapter.SchoolNewsAdapter;
import com.weltario.bang.app.BrowserActivity.BrowserIntentBuilder;
import com.weltario.bang.component.EmptyStateComponent.EmptyStateView;
import com.weltario.bang.component.EmptyStateComponent.EmptyStateViewContract;
import com.weltario.bang.component.HeaderComponent.HeaderView;
import com.weltario.bang.component.HeaderComponent.HeaderViewImpl;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.fragment.ActivityReplaceFragment;
import com.weltario.bang.interactor.SchoolNewsListInteractor;
import com.weltario.bang.model.PageImageUrl;
import com.weltario.bang.model.PageInfo;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.SchoolNewListMeta;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.school.SchoolAlbumViewActivity.SchoolAlbumViewLauncher;
import com.weltario.bang.school.SchoolDetailActivity.SchoolDetailLauncher;
import com.weltario.bang.school.SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher;
import com.weltario.bang.school.SchoolReviewActivity.SchoolReviewLauncher;
import com.weltario.bang.school.adapter.SchoolCommentAdapter;
import com.weltario.bang.school.adapter.SchoolNavigationAdapter;
import com.weltario.bang.school.model.SchoolAlbumResult.SchoolAlbumPhoto;
import com.weltario.bang.school.model.SchoolCommentResult;
import com.weltario.bang.school.model.SchoolCommentResult.SchoolComment;
import com.weltario.bang.school.model.SchoolDetailResult;
import com.weltario.bang.school.model.SchoolDetailResult.SchoolDetailItem;
import com.weltario.bang.school.model.SchoolDetailResult.SchoolNavigationItem;
import com.weltario.bang.school.model.SchoolEventResult;
import com.weltario.bang.thread.CreateThreadActivity.IntentBuilder;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ImageUrlHelper;
import com.weltario.bang.widget.BangListView;
import com.weltario.bang.widget.FlowLayout;
import com.weltario.bang.widget.LoopPictureWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.component.ShareHelper.BaseSharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenterImpl;
import com.zentania.android.interactor.SchoolInteractor;
import com.zentania.android.ui.search.SearchActivity.SearchIntentBuilder;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.Logger;
import com.evnera.develop.net.ApiCodeException;
import com.evnera.develop.net.NetworkUtil;
import com.evnera.develop.view.RatingBarView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class SchoolDetailContracts {

    /**
     * Request code passed to startForResult when onReviewClick opens the review screen, so a
     * result for that screen can be told apart from other results.
     */
    public static final int REVIEW_REQUEST_CODE = 0x7B;

    /**
     * Callback from the header's rank label to the outer view; SchoolDetailView registers one in
     * bindListeners that opens the comment sort sheet.
     */
    public static interface RankListener {
        void onRankClick();
    }

    /**
     * Outer screen view: it holds the title bar, the comment list with the school header, the mark
     * tip, the create-thread field and the bottom sort sheet, and forwards every user action to
     * SchoolDetailPresenting.
     */
    public static class SchoolDetailView extends ViewPresenter implements OnClickListener, OnItemClickListener,
            SchoolDetailViewer {
        private AppTitle titleBar;
        private TextView markTipView;
        /**
         * Wraps the list header inflated in refresh(); the outer presenter reaches the header
         * presenter through getHeaderView().getPresenter().
         */
        private SchoolInfoViewer detailView;
        private PullToRefreshListView listView;
        private ImageView avatarView;
        private EditText createThreadView;
        /**
         * Full-screen overlay behind the sort sheet; tapping it closes the sheet, and
         * hideOrderSheet triggers the same tap in code.
         */
        private View orderSheetLayout;
        private View orderSheet;
        private TextView orderLastTime;
        private TextView orderDateline;
        private Animation slideInAnim;
        private Animation slideOutAnim;
        private Animation fadeInAnim;
        private Animation fadeOutAnim;
        /**
         * True only between a rank click and any of the three dismiss paths (overlay tap, either
         * sort option); callers read it through isOrderSheetShown to decide whether to close the
         * sheet.
         */
        private boolean orderSheetShown = false;
        /**
         * Set up in initPresenter2; share() fills its data and the title bar's right icon opens
         * its dialog.
         */
        protected SharePresenter shareManager;

        @Override
        public SchoolDetailPresenting getPresenter() {
            // The presenter field is assigned a SchoolDetailPresenter in initResources, so this
            // cast holds once construction is done.
            return (SchoolDetailPresenting) presenter;
        }

        /**
         * The call order matters: initResources builds the presenter, whose setup calls
         * getHeaderView().getPresenter(), so detailView must already exist. bindListeners then
         * wires listView, createThreadView, the sort sheet views and detailView, all of which must
         * be set by then.
         */
        public SchoolDetailView(BaseActivity activity, View rootView) {
            super(activity, rootView);
            initResources();
            bindListeners();
            initPresenter2();
        }

        /**
         * The share presenter is attached to its own BaseSharePresenter view, and the refresh,
         * copy-link and browser entries are switched off, so the dialog keeps the remaining share
         * targets.
         */
        @Override
        public void initPresenter2() {
            super.initPresenter2();
            shareManager = new SharePresenterImpl(activity);
            shareManager.attachView(new BaseSharePresenter(activity, shareManager));
            shareManager.setShowRefresh(false);
            shareManager.setShowCopyLink(false);
            shareManager.setShowBrowser(false);
        }

        /**
         * Looks up every child view, prepares the animations and builds the header view. The share
         * icon stays hidden until share() supplies data, and the list starts with pulling disabled
         * until showComments picks a mode from the comment total.
         */
        @Override
        public void refresh() {
            super.refresh();
            activity.initTitle();
            titleBar = activity.appTitle;

            titleBar.setRightImage(R.drawable.ic_share);
            titleBar.setOnRightClickListener(new AppTitle.OnRightClickListener() {
                @Override
                public void onClick(View v) {
                    shareManager.showShareDialog();
                }
            });
            titleBar.setRightVisible(false);
            markTipView = (TextView) findView(R.id.tipsMarkSchool);
            markTipView.setOnClickListener(this);

            listView = (PullToRefreshListView) findView(android.R.id.list);
            listView.setMode(Mode.DISABLED);
            // The header is inflated with no parent and added as a list header, so the school info
            // scrolls with the comments; SchoolInfoView finds its own views inside this header.
            View header = LayoutInflater.from(activity).inflate(R.layout.header_school_detail, null);
            listView.getRefreshableView().addHeaderView(header);

            avatarView = (ImageView) findView(R.id.user_avatar);
            createThreadView = (EditText) findView(R.id.create_thread);

            orderSheetLayout = findView(R.id.order_sheet_layout);
            orderSheet = findView(R.id.order_sheet);
            orderLastTime = (TextView) findView(R.id.order_last_time);
            orderDateline = (TextView) findView(R.id.order_dateline);

            // Sheet and overlay animations all last 300 ms: the sheet slides in decelerating and
            // slides out accelerating, while the overlay fades between alpha 0 and 1.
            slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
            slideInAnim.setDuration(300);
            slideInAnim.setInterpolator(new DecelerateInterpolator());
            slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
            slideOutAnim.setDuration(300);
            slideOutAnim.setInterpolator(new AccelerateInterpolator());

            fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnim.setDuration(300);
            fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnim.setDuration(300);

            // Created last because SchoolInfoView binds against the header inflated just above.
            detailView = new SchoolInfoView(activity, header);
        }

        @Override
        public void initResources() {
            super.initResources();
            // Building the presenter here runs its setup, which already needs getHeaderView() to
            // return the header built in refresh().
            presenter = new SchoolDetailPresenter(activity, this);
        }

        @Override
        public void bindListeners() {
            super.bindListeners();
            listView.setOnItemClickListener(this);
            // Pull-down reloads header and comments from page 1; pull-up asks for the next page.
            // Which pulls are allowed is set by setRefreshMode from the presenter.
            listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    ((SchoolDetailPresenting) presenter).refresh();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    ((SchoolDetailPresenting) presenter).loadMoreComments();
                }
            });

            // The edit field acts as a button: a tap opens the create-thread screen, and clearing
            // focus keeps the field from holding the cursor.
            createThreadView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SchoolDetailPresenting) presenter).openCreateThread();
                    createThreadView.clearFocus();
                }
            });

            // Focus can arrive without a click, for example by keyboard navigation, so gaining
            // focus also opens the create-thread screen; clearing focus lets the next focus fire
            // again.
            createThreadView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((SchoolDetailPresenting) presenter).openCreateThread();
                        createThreadView.clearFocus();
                    }
                }
            });

            // setCustomSelectionActionModeCallback exists only from API 11, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // onCreateActionMode returns false, which stops the text-selection action mode, so
                // no copy or paste bar appears on the field.
                createThreadView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }
                });
            }

            // Closes the sheet without changing the order; orderSheetShown must be reset here,
            // since hideOrderSheet relies on this same listener.
            orderSheetLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderSheetLayout.startAnimation(fadeOutAnim);
                    orderSheetLayout.setVisibility(View.GONE);
                    orderSheet.startAnimation(slideOutAnim);
                    orderSheet.setVisibility(View.GONE);
                    orderSheetShown = false;
                }
            });

            // Option for sort type 0. The sheet is closed first, then sortComments reloads the
            // comments, and sortType changes only if that request succeeds.
            orderLastTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderSheetLayout.startAnimation(fadeOutAnim);
                    orderSheetLayout.setVisibility(View.GONE);
                    orderSheet.startAnimation(slideOutAnim);
                    orderSheet.setVisibility(View.GONE);
                    ((SchoolDetailPresenting) presenter).sortComments(0);
                    orderSheetShown = false;
                }
            });

            // Option for sort type 1; it closes the sheet the same way as the other two paths,
            // then requests the new order.
            orderDateline.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderSheetLayout.startAnimation(fadeOutAnim);
                    orderSheetLayout.setVisibility(View.GONE);
                    orderSheet.startAnimation(slideOutAnim);
                    orderSheet.setVisibility(View.GONE);
                    ((SchoolDetailPresenting) presenter).sortComments(1);
                    orderSheetShown = false;
                }
            });

            // Before showing the sheet, the option matching the current sortType is colored C1 and
            // the other C4. For example, sortType 0 highlights the last-time option, which is the
            // one that sends 0.
            detailView.setRankListener(new RankListener() {
                @Override
                public void onRankClick() {
                    if (((SchoolDetailPresenting) presenter).getSortType() == 0) {
                        orderLastTime.setTextColor(activity.getResources().getColor(R.color.text_C1));
                        orderDateline.setTextColor(activity.getResources().getColor(R.color.text_C4));
                    }
                    else {
                        orderDateline.setTextColor(activity.getResources().getColor(R.color.text_C1));
                        orderLastTime.setTextColor(activity.getResources().getColor(R.color.text_C4));
                    }
                    orderSheetLayout.startAnimation(fadeInAnim);
                    orderSheetLayout.setVisibility(View.VISIBLE);
                    orderSheet.startAnimation(slideInAnim);
                    orderSheet.setVisibility(View.VISIBLE);
                    orderSheetShown = true;
                }
            });
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }

        /**
         * Header rows count as list positions, so they are subtracted before the presenter indexes
         * its adapter. For example, a click at position 3 with 2 header views becomes comment
         * index 1.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCount = listView.getRefreshableView().getHeaderViewsCount();
            ((SchoolDetailPresenting) presenter).onCommentItemClick(parent, view, position - headerCount, id);
        }

        /**
         * In the shown code only the mark tip registers this listener, so every call here opens
         * the review flow.
         */
        @Override
        public void onClick(View v) {
            ((SchoolDetailPresenting) presenter).onReviewClick(v);
        }

        @Override
        public SchoolInfoViewer getHeaderView() {
            return detailView;
        }

        /**
         * Puts the given text into the title bar and makes the title visible; the presenter passes
         * the school name here.
         */
        @Override
        public void showToast(String title) {
            titleBar.setTitle(title, View.VISIBLE);
        }

        @Override
        public void setRefreshMode(Mode mode) {
            listView.setMode(mode);
        }

        @Override
        public void finishRefresh() {
            listView.onRefreshComplete();
        }

        @Override
        public void showAvatar(String url, DisplayImageOptions options) {
            ImageLoader.getInstance().displayImage(url, avatarView, options);
        }

        /**
         * Builds web-page share data from the school name, URL and logo, then reveals the share
         * icon that refresh() hid, so the dialog never opens without data.
         */
        @Override
        public void share(String schoolName, String schoolLogo, String shareUrl) {
            shareManager.getShareContext().getShareDataBuilder().buildWebViewShareData(activity, schoolName, shareUrl, schoolLogo);
            titleBar.setRightVisible(true);
        }

        /**
         * Each branch checks the current visibility, so repeated calls with the same value do not
         * restart an animation.
         */
        @Override
        public void setMarkTipVisible(boolean visible) {
            if (visible && markTipView.getVisibility() != View.VISIBLE) {
                markTipView.setVisibility(View.VISIBLE);
                markTipView.setAlpha(0f);
                // setListener(null) drops the hide listener left by an earlier hide; otherwise
                // that listener's onAnimationEnd would set the tip back to GONE at the end of this
                // show animation. The tip fades in while moving down by its own height.
                markTipView.animate().setListener(null).translationY(markTipView.getHeight()).alpha(1f);

            } else if (!visible && markTipView.getVisibility() == View.VISIBLE) {
                // Fades the tip out while moving it back to 0, and sets it GONE only when the
                // animation ends, so it stays drawn during the fade.
                markTipView.animate().translationY(0).alpha(0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        markTipView.setVisibility(View.GONE);
                    }
                });
            }
        }


        /**
         * Called from the presenter's onDestroy, so the header album's auto-scroll stops when the
         * screen is destroyed.
         */
        @Override
        public void releaseHeader() {
            Logger.warn("mSchoolDetailHeaderViewStatus onDestroy");
            detailView.stopAlbumAutoScroll();
        }

        @Override
        public SharePresenter getShareManager() {
            return shareManager;
        }

        @Override
        public boolean isOrderSheetShown() {
            return orderSheetShown;
        }

        @Override
        public void hideOrderSheet() {
            // Simulates a tap on the overlay, so closing from code shares the dismiss animation
            // and the orderSheetShown reset, and leaves the sort order unchanged.
            orderSheetLayout.performClick();
        }

        @Override
        public void setCreateThreadHint(String hint) {
            createThreadView.setHint(hint);
        }
    }

    /**
     * What the outer presenter may ask of the screen: list adapter and pull mode, title, avatar,
     * share data, mark tip, input hint, sort sheet state, and access to the header view.
     */
    public static interface SchoolDetailViewer extends ComponentView<SchoolDetailPresenting> {
        void setAdapter(ListAdapter adapter);
        void setRefreshMode(Mode mode);
        /**
         * Despite its name, the implementation sets the title bar text.
         */
        void showToast(String title);
        void showAvatar(String url, DisplayImageOptions options);
        void share(String schoolName, String schoolLogo, String shareUrl);
        void setMarkTipVisible(boolean visible);

        void setCreateThreadHint(String hint);

        SchoolInfoViewer getHeaderView();
        void finishRefresh();
        /**
         * Stops header work tied to the screen's lifetime, such as album auto-scroll.
         */
        void releaseHeader();
        SharePresenter getShareManager();
        boolean isOrderSheetShown();
        void hideOrderSheet();
    }

    /**
     * Actions the outer view forwards: reload, paging, sorting, item and review clicks, and
     * opening the create-thread screen. setDetailArgs must be called before any loading method,
     * since each request uses detailArgs.id.
     */
    public static interface SchoolDetailPresenting extends PresenterViewContract<SchoolDetailViewer> {
        void refresh();
        void onCommentItemClick(AdapterView<?> parent, View view, int position, long id);
        void onReviewClick(View v);
        /**
         * type is 0 or 1, as sent by the two sort-sheet options; it is also the value getSortType
         * later returns.
         */
        void sortComments(int type);
        void setDetailArgs(SchoolDetailLauncher detailArgs);
        void loadMoreComments();
        void openCreateThread();
        int getSortType();
    }

    /**
     * Loads and holds the school detail and the current comment page, drives the outer view and
     * hands header data to the header presenter. Handler callbacks and the main load subscription
     * are owned here and released in onDestroy.
     */
    public static class SchoolDetailPresenter extends BasePresenter<SchoolDetailViewer> implements SchoolDetailPresenting {

        /**
         * The last bound detail result; openCreateThread and onReviewClick read it, so it must be
         * loaded before those actions work.
         */
        protected SchoolDetailResult schoolDetail;
        /**
         * The most recent comment page received; its meta.total drives the pull mode.
         */
        protected SchoolCommentResult comments;
        protected Handler handler;
        /**
         * Holds the main detail-and-comments subscription, so onDestroy can cancel it.
         */
        protected rx.subscriptions.CompositeSubscription subscriptions;

        protected SchoolInteractor.SchoolApi schoolInteractor;

        SchoolDetailLauncher detailArgs;
        DisplayImageOptions defaultImageOptions;
        DisplayImageOptions avatarOptions;
        DisplayImageOptions schoolLogoOptions;
        int avatarSize;
        int schoolIconSize;

        SchoolCommentAdapter commentAdapter;

        /**
         * 1-based page number: a page's offset is (page - 1) * pageSize, so page 3 starts at
         * offset 40. refresh and sortComments reset it to 1, and showComments clears the list when
         * it is 1.
         */
        int page = 1;
        private final int pageSize = 20;

        boolean detailLoaded;
        boolean commentsLoaded;

        /**
         * Current comment order, 0 or 1, matching the two sort-sheet options; it changes only
         * after a sort request succeeds.
         */
        private int sortType = 0;
        /**
         * Runs when the main loader is subscribed and shows the activity's loading dialog only
         * while visibleFlag is true; hideRefreshing later dismisses that dialog.
         */
        private Action0 dismissAction = new Action0() {
            @Override
            public void call() {
                if (visibleFlag) {
                    activity.getLoadingDialog().show();
                }
            }
        };

        /**
         * onDetach is called here to build the handler, subscriptions, interactor and image
         * options; it also reaches the view's header presenter, so the header view must already
         * exist.
         */
        public SchoolDetailPresenter(BaseActivity a, SchoolDetailViewer v) {
            super(a, v);
            onDetach();
        }

        /**
         * Pending mark-tip callbacks are removed and the main load is unsubscribed, so neither
         * touches views after destruction; the header is then told to stop album auto-scroll.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.warn("SchoolDetailPresenterImpl onDestroy");
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (subscriptions != null) {
                subscriptions.unsubscribe();
            }
            view.releaseHeader();
        }

        /**
         * Creates a fresh handler and CompositeSubscription and reads the shared school interactor
         * from the application. The interactor is passed to the header presenter, because its
         * follow toggle calls that interactor.
         */
        @Override
        protected void onDetach() {
            super.onDetach();
            handler = new Handler();
            subscriptions = new rx.subscriptions.CompositeSubscription();
            schoolInteractor = BangApplication.getInstance().getInteractors().schoolApi;
            // The pixel sizes feed both the image options and the user avatar URL requested in
            // bindSchoolDetail.
            avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size);
            schoolIconSize = activity.getResources().getDimensionPixelSize(R.dimen.icon_school);
            defaultImageOptions = activity.buildDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default)
                    .build();
            schoolLogoOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, schoolIconSize, schoolIconSize)
                    .build();
            avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, avatarSize,
                    avatarSize).build();
            view.getHeaderView().getPresenter().setSchoolInteractor(schoolInteractor);
        }

        /**
         * Main load for the screen, also reached from refresh(). It combines the detail header and
         * one comment page at the current page and sortType, then loads news. The events request
         * runs on its own, so the two results can arrive in either order.
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);

            detailLoaded = false;
            commentsLoaded = false;

            // load school detail full info
            Observable<Pair<SchoolDetailResult, SchoolCommentResult>> loader = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> sub) {
                    // Offline goes straight to onError with an ApiCodeException, so no request is
                    // made and the refresh indicator or dialog is still cleared.
                    if (NetworkUtil.isConnected(activity)) {
                        sub.onNext(true);
                    } else {
                        sub.onError(new ApiCodeException(1));
                    }
                }
            }).flatMap(new Func1<Boolean, Observable<Pair<SchoolDetailResult, SchoolCommentResult>>>() {
                @Override
                public Observable<Pair<SchoolDetailResult, SchoolCommentResult>> call(Boolean connected) {
                    // zip waits for both requests and emits a single pair, so header and comments
                    // bind together; if either fails, onError runs and neither is bound. The
                    // comment offset is (page - 1) * pageSize, which is 0 after refresh().
                    return Observable.zip(
                            schoolInteractor.getDetailHeader(detailArgs.id),
                            schoolInteractor.getDetailComments(detailArgs.id, (page - 1) * pageSize, sortType),
                            new Func2<SchoolDetailResult, SchoolCommentResult, Pair<SchoolDetailResult, SchoolCommentResult>>() {
                                @Override
                                public Pair<SchoolDetailResult, SchoolCommentResult> call(SchoolDetailResult school, SchoolCommentResult comments) {
                                    return new Pair<>(school, comments);
                                }
                            });
                }
            });

            // The first subscribeOn puts the create and zip work on a new thread. The later
            // subscribeOn(mainThread) makes doOnSubscribe, and so the loading dialog, run on the
            // main thread, and results are observed on the main thread.
            subscriptions.add(loader.subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(dismissAction)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Pair<SchoolDetailResult, SchoolCommentResult>>() {
                        @Override
                        public void onCompleted() {
                            hideRefreshing();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            hideRefreshing();
                        }

                        // Clears the loading state first, then binds the header before the
                        // comments. News is loaded only when the detail carries schoolDetailInfo,
                        // because loadNews reads its id.
                        @Override
                        public void onNext(Pair<SchoolDetailResult, SchoolCommentResult> pair) {
                            hideRefreshing();
                            bindSchoolDetail(pair.first);
                            showComments(pair.second);
                            if (pair.first != null && pair.first.schoolDetailInfo != null) {
                                loadNews(pair.first);
                            }
                        }
                    }));

            // Events are fetched on io and delivered on the main thread to the header presenter;
            // errors are only printed, and the events row keeps its previous state.
            schoolInteractor.getSchoolEvents2(detailArgs.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<SchoolEventResult>() {
                        @Override
                        public void call(SchoolEventResult schoolEventResult) {
                            view.getHeaderView().getPresenter().showEvent(schoolEventResult, detailArgs.id);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }

        /**
         * Fetches news for the school id in schoolDetailInfo; the header gets the news only when
         * the list has at least one item, so an empty result leaves the news section as it was.
         */
        private void loadNews(SchoolDetailResult schoolDetailResult) {
            SchoolNewsListInteractor.SchoolNewsListImpl interactor = new SchoolNewsListInteractor.SchoolNewsListImpl();
            interactor.getSchoolNews(1, 0, schoolDetailResult.schoolDetailInfo.id)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SchoolNewListMeta>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(SchoolNewListMeta schoolNewListMeta) {
                            if (schoolNewListMeta != null && schoolNewListMeta.objects != null && schoolNewListMeta.objects.size() > 0) {
                                view.getHeaderView().getPresenter().showNews(schoolNewListMeta);
                            }
                        }
                    });
        }

        /**
         * Two ends for one call: after a load that showed the dialog (visibleFlag true), the flag
         * is cleared and the dialog dismissed; otherwise the load came from a pull gesture, so the
         * list's pull indicator is finished.
         */
        private void hideRefreshing() {
            if (visibleFlag) {
                visibleFlag = false;
                activity.getLoadingDialog().dismiss();
            } else {
                view.finishRefresh();
            }
        }

        /**
         * The first call creates the adapter and attaches it to the list. Later calls clear it
         * when page is 1, for a refresh or sort, and then append. Afterwards the pull mode, the
         * more label, the empty view and the input hint are all set from the adapter's count.
         */
        private void showComments(SchoolCommentResult result) {
            comments = result;
            if (commentAdapter == null) {
                commentAdapter = new SchoolCommentAdapter(activity, result.commentList, avatarOptions);
                view.setAdapter(commentAdapter);
            } else {
                if (page == 1) {
                    commentAdapter.clear();
                }
                commentAdapter.addComments(result.commentList);
            }
            // Pull-up stays on while fewer comments are shown than the server total. For example,
            // 20 shown of 35 gives BOTH, while 35 of 35 allows only pull-down.
            if (commentAdapter.getCount() < comments.meta.total) {
                view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
            } else {
                view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            view.getHeaderView().setMoreLabelVisible(commentAdapter.getCount() > 0);
            view.getHeaderView().getEmptyView().getEmptyPresenter().setEmptyVisible(commentAdapter.getCount() == 0);

            // With no comments the input hint invites starting a discussion; otherwise it shows
            // the usual discussion hint.
            view.setCreateThreadHint(getString(commentAdapter.getCount() == 0 ? R.string.school_detail_empty_guide_hint : R.string.hint_discuss_school));
        }

        /**
         * detail must be non-null, because its schoolDetailInfo is read directly. Title, share
         * data, screen tracking and the header bind only when schoolDetailInfo is present, while
         * the mark tip timer and the avatar always run.
         */
        private void bindSchoolDetail(SchoolDetailResult detail) {
            schoolDetail = detail;
            if (detail.schoolDetailInfo != null) {
                view.showToast(detail.schoolDetailInfo.name);
                view.share(detail.schoolDetailInfo.name, detail.schoolDetailInfo.logo, detail.schoolDetailInfo.share_url);
                activity.trackScreen("学校_" + detail.schoolDetailInfo.name);
            }
            SchoolInfoViewer infoView = view.getHeaderView();
            if (detail.schoolDetailInfo != null) {
                infoView.getPresenter().showSchoolDetail(detail, defaultImageOptions, schoolLogoOptions);
            }
            // The tip is shown only for a school the user studied at but has not marked, of type 2
            // or 3; every other case hides it. Both paths wait 1000 ms through the handler, whose
            // callbacks onDestroy removes.
            if (detail.schoolDetailInfo != null && detail.schoolDetailInfo.isStudied && !detail.schoolDetailInfo.isMarked &&
                    (detail.schoolDetailInfo.type == 2
                            || detail.schoolDetailInfo.type == 3)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setMarkTipVisible(true);
                    }
                }, 1000);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setMarkTipVisible(false);
                    }
                }, 1000);
            }

            // display avatar image
            UserItem user = AppPreferences.getInstance(activity).getUser();
            // A logged-in user gets an avatar URL sized to avatarSize; otherwise an empty URL is
            // passed with the same options.
            String avatarUrl = user.isLogin() ? user.getAvatarUrlById(avatarSize) : "";
            view.showAvatar(avatarUrl, avatarOptions);
        }

        //===============================================================
        // SchoolDetailPresenting
        //===============================================================

        @Override
        public void setDetailArgs(SchoolDetailLauncher detailArgs) {
            // Must be set before setVisible, refresh, loadMoreComments or sortComments run, since
            // they all read detailArgs.id.
            this.detailArgs = detailArgs;
        }

        @Override
        public void refresh() {
            // Resetting page to 1 makes the reload fetch offset 0 and makes showComments replace
            // the list instead of appending.
            page = 1;
            setVisible(true);
        }

        @Override
        public void loadMoreComments() {
            // page is advanced before the request, so the offset is the new page's start. For
            // example, going from page 1 to 2 requests offset 20.
            page++;
            schoolInteractor.getDetailComments(detailArgs.id, (page - 1) * pageSize, sortType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SchoolCommentResult>() {
                        @Override
                        public void onCompleted() {
                            hideRefreshing();
                        }
                        @Override
                        public void onError(Throwable e) {
                            // A failed page is undone, so the next pull-up asks for the same
                            // offset again.
                            page--;
                            hideRefreshing();
                        }
                        @Override
                        public void onNext(SchoolCommentResult schoolCommentResult) {
                            hideRefreshing();
                            if (schoolCommentResult != null) {
                                comments = schoolCommentResult;
                                commentAdapter.addComments(schoolCommentResult.commentList);
                                // A missing meta counts as total 0, which turns pull-up off.
                                int total = (comments != null && comments.meta != null) ? comments.meta.total : 0;
                                // Compares pages loaded times page size with the total. For
                                // example, page 2 with size 20 gives 40, which covers a total of
                                // 35, so only pull-down remains; a total of 50 keeps BOTH.
                                if (page * pageSize >= total) {
                                    view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        }
                    });
        }

        @Override
        public void onCommentItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position already has the list headers subtracted by the view; getComment may return
            // null, in which case nothing opens but the click is still tracked. The parameter view
            // here is the clicked row, not the presenter's view field.
            SchoolComment comment = commentAdapter.getComment(position);
            if (comment != null) {
                comment.doAction(activity);
            }
            activity.trackEvent("学校_43", "学校详情", "帖子");
        }

        @Override
        public void openCreateThread() {
            // Logged-out users only see the login dialog. A logged-in user needs a loaded school
            // with a positive forumId; otherwise a toast says no forum is linked.
            if (!BangApplication.getInstance().getLoginUser().isLogin()) {
                DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));

            } else {

                if (schoolDetail != null && schoolDetail.schoolDetailInfo != null && schoolDetail.schoolDetailInfo.forumId > 0) {
                    SchoolDetailItem info = schoolDetail.schoolDetailInfo;
                    // The create-thread screen gets the forum plus the school's id, logo and name,
                    // with the jump flag set.
                    IntentBuilder b = new IntentBuilder(activity, info.forumId, info.forumName);
                    b.setSchoolId(info.id);
                    b.setIconUrl(info.logo);
                    b.setSchoolName(info.name);
                    b.setJump(true);
                    b.start();

                } else {
                    Toast.makeText(activity, R.string.tips_failed_school_no_related_forum,
                            Toast.LENGTH_SHORT).show();
                }
                activity.trackEvent("学校_43", "学校详情", "发帖");
            }
        }

        @Override
        public void onReviewClick(View v) {
            // Reads schoolDetail.schoolDetailInfo without a check; it is reached from the mark
            // tip, which bindSchoolDetail shows only after binding a detail with schoolDetailInfo.
            activity.trackEvent("学校_43", "学校详情_引导点评", schoolDetail.schoolDetailInfo.name);
            new SchoolReviewLauncher(activity, schoolDetail.schoolDetailInfo.id)
                    .setGo2Reputation(true)
                    .startForResult(REVIEW_REQUEST_CODE);
        }

        @Override
        public void sortComments(final int type) {
            // The loading dialog is shown directly instead of through visibleFlag, and is
            // dismissed on completion or error, so hideRefreshing is not involved here.
            activity.getLoadingDialog().show();

            // A new order always starts from offset 0, whatever page was loaded before.
            schoolInteractor.getDetailComments(detailArgs.id, 0, type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<SchoolCommentResult>() {
                        @Override
                        public void onCompleted() {
                            activity.getLoadingDialog().dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            activity.getLoadingDialog().dismiss();
                        }

                        @Override
                        public void onNext(SchoolCommentResult schoolCommentResult) {
                            // sortType and page change only on success, and page is set to 1
                            // before showComments so it clears the old list instead of appending.
                            sortType = type;
                            page = 1;
                            showComments(schoolCommentResult);
                        }
                    });
        }

        @Override
        public int getSortType() {
            return sortType;
        }
    }

    /**
     * What the header presenter may ask of the header: school fields, navigation grid, events row,
     * follow state, comment label, empty view, news section, album scrolling and the rank
     * listener.
     */
    public static interface SchoolInfoViewer extends ComponentView<SchoolInfoPresenting> {
        void showDetail(SchoolDetailItem schoolDetailItem, DisplayImageOptions displayImageOptions, DisplayImageOptions schoolLogoOptions);

        void setNavigationAdapter(ListAdapter adapter);

        void setEventsVisible(boolean visible);

        void setEventTitle(String title);

        void setCommentCount(int total);

        void setFollowed(boolean followed);

        void stopAlbumAutoScroll();

        void updateLayoutVisibility(boolean hasStats, boolean hasTags);

        void setNavigationColumnWidth(int i);

        void setCommentHeaderVisible(boolean b);

        void updateNavigationMore(boolean visible, boolean isCollapsed);

        void setMoreLabelVisible(boolean visible);

        EmptyStateViewContract getEmptyView();

        void showNewsSection(boolean show);

        void setRankListener(RankListener listener);
    }

    /**
     * Header view inside the comment list: it shows the school's logo, name, rating, cover album,
     * tags, navigation grid, news and events, and routes its clicks to SchoolInfoPresenting or to
     * the rank listener.
     */
    public static class SchoolInfoView extends ViewPresenter implements OnClickListener, SchoolInfoViewer {

        public RelativeLayout wrapper;
        /**
         * Stub for the news section; showNewsSection inflates it the first time news exists.
         */
        public ViewStub newsDescStub;
        protected HeaderView newsHeader;
        private SchoolInfoPresenting infoPresenter;
        private ViewGroup photoLayout;
        private ViewStub adStub;
        private List<ViewFlowItem> showFlowItem;
        private ImageView logoView;
        private TextView nameView;
        private TextView rankView;
        private TextView levelView;
        private RatingBarView ratingView;
        private TextView wordOfMouthView;
        private TextView followButton;
        private FlowLayout tagLayout;
        private GridView navigationGrid;
        private View navigationMoreLayout;
        private ImageView navigationMoreArrow;
        private View commentHeaderLayout;
        private TextView moreLabel;
        private BangListView newsListView;
        private EmptyStateViewContract emptyView;
        private int textSize;
        private int textColor;
        private int tagPaddingV;
        private int tagPaddingH;
        private String eventTitle;
        private View eventsView;
        private TextView eventsTitleView;
        /**
         * Set by SchoolDetailView.bindListeners; a rank click before that would have no listener
         * to call.
         */
        private RankListener rankListener;

        /**
         * Same order rule as the outer view: views and the presenter must exist before
         * initResources sets up the empty view and bindListeners wires clicks.
         */
        public SchoolInfoView(BaseActivity activity, View rootView) {
            super(activity, rootView);
            initResources();
            bindListeners();
        }

        public LoopPictureWidget.LoopPictureView stateView;
        private ViewPager albumPager;
        private View albumLayout;
        private TextView photoNumView;
        private int photoIndex = 0;
        private AlbumPagerAdapter albumAdapter;
        private int touchX = 0;
        /**
         * Photo list for the full album viewer; showDetail rebuilds it and the album click
         * callback passes it on.
         */
        private ArrayList<SchoolAlbumPhoto> albumPhotos = null;
        int columns = 0;

        @Override
        public void refresh() {
            super.refresh();

            // The header presenter is created here, before initResources and bindListeners use it,
            // so it is replaced whenever refresh runs.
            infoPresenter = new SchoolInfoPresenter(activity, this);

            photoLayout = (ViewGroup) findView(R.id.schoolImageLayout);
            adStub = (ViewStub) findView(R.id.advertise);
            logoView = (ImageView) findView(R.id.schoolLogo);
            nameView = (TextView) findView(R.id.school_name);
            levelView = (TextView) findView(R.id.school_star_level);
            ratingView = (RatingBarView) findView(R.id.starView);
            wordOfMouthView = (TextView) findView(R.id.school_word_of_mouth);
            followButton = (TextView) findView(R.id.button_follow);
            tagLayout = (FlowLayout) findView(R.id.tagLayout);
            navigationGrid = (GridView) findView(R.id.gridview);
            navigationMoreLayout = findView(R.id.navigation_more_layout);
            navigationMoreArrow = (ImageView) findView(R.id.navigation_more_arrow);
            commentHeaderLayout = findView(R.id.comment_header_layout);
            moreLabel = (TextView) findView(R.id.more_label);
            rankView = (TextView) findView(R.id.rank);

            ratingView.setClickable(false);

            // The empty state is built on a ViewStub; the outer presenter toggles it when the
            // comment list is empty.
            ViewStub emptyStub = (ViewStub) findView(R.id.empty_layout_viewstub);
            emptyView = new EmptyStateView(activity, emptyStub);

            wrapper = (RelativeLayout) findView(R.id.wraper);
            wrapper.setOnClickListener(this);

            newsDescStub = (ViewStub) findView(R.id.vs_schoolnews_desc);

            eventsView = findView(R.id.school_events);
            eventsTitleView = (TextView) findView(R.id.school_events_title);
        }

        @Override
        public void initResources() {
            super.initResources();
            textSize = activity.getResources().getDimensionPixelSize(R.dimen.text_T6);
            textColor = activity.getResources().getColor(R.color.text_C6);
            tagPaddingV = activity.getResources().getDimensionPixelSize(R.dimen.tag_padding_V);
            tagPaddingH = activity.getResources().getDimensionPixelSize(R.dimen.tag_padding_H);

            SpannableString emptyActionString = new SpannableString(getString(R.string.school_detail_empty_action_text));
            // Colors characters at indexes 5 up to 10 (exclusive) of the empty-action text with
            // C1, so that string resource must be at least 10 characters long.
            emptyActionString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_C1)), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyView.setEmptyContent(R.drawable.tips_empty_school_discussion, emptyActionString);
        }

        @Override
        public void bindListeners() {
            // The empty state's action and the more label both open a search for the school.
            emptyView.setEmptyClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoPresenter.openSearch();
                }
            });

            moreLabel.setOnClickListener(this);

            rankView.setOnClickListener(this);

            // The presenter itself handles navigation grid clicks through its onItemClick.
            navigationGrid.setOnItemClickListener(infoPresenter);

            navigationMoreLayout.setOnClickListener(this);

            followButton.setOnClickListener(this);

            eventsView.setOnClickListener(this);
        }

        /**
         * Fills every header field from one SchoolDetailItem. It can be called again on each
         * reload, so the album adapter and the tag views are rebuilt each time, while the album
         * layout is inflated only once.
         */
        @Override
        public void showDetail(final SchoolDetailResult.SchoolDetailItem item, final DisplayImageOptions imageOptions, DisplayImageOptions logoOptions) {
            nameView.setText(item.name);
            wordOfMouthView.setText(formatString(R.string.info_school_word_of_mouth, item.votes));
            // item.level must be a numeric string, otherwise parseFloat throws;
            // DensityUtil.convert turns it into the star rating.
            float level = Float.parseFloat(item.level);
            ratingView.setRating(DensityUtil.convert(level));
            // No scheduler is applied, so this runs right away on the calling thread. Each step
            // adds one photo sharing coverDescr and emits the same growing list, so afterwards
            // albumPhotos has one entry per cover URL, or is empty when there are none.
            Observable.create(new Observable.OnSubscribe<ArrayList<SchoolAlbumPhoto>>() {
                @Override
                public void call(Subscriber<? super ArrayList<SchoolAlbumPhoto>> subscriber) {
                    albumPhotos = new ArrayList<SchoolAlbumPhoto>();
                    for (int i = 0; i < item.coverUrls.size(); i++) {
                        SchoolAlbumPhoto photo = new SchoolAlbumPhoto();
                        photo.photoUrlorId = item.coverUrls.get(i);
                        photo.message = item.coverDescr;
                        albumPhotos.add(photo);
                        subscriber.onNext(albumPhotos);
                    }

                }
            }).subscribe(new Action1<ArrayList<SchoolAlbumPhoto>>() {

                @Override
                public void call(ArrayList<SchoolAlbumPhoto> schoolAlbumPhotoArrayList) {
                    albumPhotos = schoolAlbumPhotoArrayList;
                }
            });

            if (item.coverUrls.size() > 0) {
                photoLayout.setVisibility(View.VISIBLE);
                // A ViewStub can be inflated only once, so the inflated album layout and its pager
                // are kept for later calls.
                if (albumLayout == null) {
                    albumLayout = adStub.inflate();
                    albumPager = (ViewPager) albumLayout.findViewById(R.id.viewpager);
                    photoNumView = (TextView) albumLayout.findViewById(R.id.schoolPhotoNum);
                }
                // Recreated on every bind. An album tap is tracked and opens the full album viewer
                // with albumTid, the photo list and the tapped index, which arrives as an Integer.
                albumAdapter = new AlbumPagerAdapter(activity, new ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        activity.trackEvent("学校_43", "学校详情", "图片点击");
                        new SchoolAlbumViewLauncher(activity, item.albumTid, albumPhotos, (Integer) obj).start();
                    }
                });

                int width = BangApplication.getInstance().getScreenInfo().screenWidth;
                int height = BangApplication.getInstance().getScreenInfo().screenHeight;
                int expWidth = width;
                int expHeight = (int) activity.getResources().getDimension(R.dimen.dp_150);
                // Scales the fixed album height by screen width over screen height, with integer
                // division. For example, width 1080, expHeight 450 and height 1920 give
                // 1080*450/1920 = 253.
                int scaleHeight = expWidth*expHeight/height;
                PageImageUrl pageImageUrl = new PageImageUrl();
                for (String imgurl : item.coverUrls) {
                    PageInfo pageInfo = new PageInfo();
                    // Entries with http: or https: are used as full URLs. Any other entry must
                    // parse as a long photo id, otherwise Long.valueOf throws; it is then turned
                    // into a sized URL with albumTid and given the shared description.
                    if (imgurl.contains("http:") || imgurl.contains("https:")) {
                        pageInfo.url = imgurl;
                    } else {
                        pageInfo.url = ImageUrlHelper.formatRangeWithStyle(item.albumTid,Long.valueOf(imgurl),
                                scaleHeight, expHeight);
                        pageInfo.desc = item.coverDescr;
                    }

                    pageImageUrl.urls.add(pageInfo);
                }

                albumAdapter.setImageUrls(pageImageUrl);
                albumPager.setAdapter(albumAdapter);

                // Returning false leaves the pager's own paging intact. A move stops auto-scroll,
                // and release hands the pager's current index minus one and the touch x to the
                // adapter.
                albumPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                touchX = (int) event.getX();
                                albumAdapter.onTouchRelease(albumPager.getCurrentItem() - 1, touchX);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                albumAdapter.stopAutoScroll();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                photoNumView.setText(item.coverUrls.size()+"张");
                // The count label shows the number of cover URLs followed by a unit suffix;
                // auto-scroll then starts from the pager's current item and is stopped through
                // stopAlbumAutoScroll.
                albumAdapter.startAutoScroll(albumPager, activity, albumPager.getCurrentItem());
            }
            else {
                // A school without cover URLs hides the whole photo area, including an album
                // layout inflated earlier.
                photoLayout.setVisibility(View.GONE);
            }
            //tags
            tagLayout.removeAllViews();
            // One LayoutParams instance is shared by all tag views; old tags are removed first, so
            // repeated binds do not duplicate them.
            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            if (item.tags != null && item.tags.size() > 0) {
                for (String tag : item.tags) {
                    // Empty tag strings are skipped, so a list of only empty tags leaves the flow
                    // layout empty.
                    if (!TextUtils.isEmpty(tag)) {
                        TextView textView = new TextView(activity);
                        textView.setSingleLine();
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        textView.setTextColor(textColor);
                        textView.setText(tag);
                        textView.setLayoutParams(params);
                        textView.setBackgroundResource(R.drawable.shape_rectangle_tag);
                        textView.setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV);
                        tagLayout.addView(textView);
                    }
                }
            }

            ImageLoader.getInstance().displayImage(item.logo, logoView, logoOptions);


            // Applies the follow state from the loaded item; later changes come from the follow
            // callback in the header presenter.
            setFollowed(item.followed);
        }

        @Override
        public void setNavigationAdapter(ListAdapter adapter) {
            navigationGrid.setAdapter(adapter);
        }

        /**
         * Shows or hides the rating group (level, stars, word of mouth) and the tag layout on
         * their own; the four branches cover every true/false pair.
         */
        @Override
        public void updateLayoutVisibility(boolean hasStats, boolean hasTags) {
            if (hasStats && hasTags) {
                Logger.warn("bug ====>  updateLayoutParamsByData -----> 1");
                levelView.setVisibility(View.VISIBLE);
                ratingView.setVisibility(View.VISIBLE);
                wordOfMouthView.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.VISIBLE);
            } else if (hasStats && !hasTags) {
                Logger.warn("bug ====>  updateLayoutParamsByData -----> 2");
                levelView.setVisibility(View.VISIBLE);
                ratingView.setVisibility(View.VISIBLE);
                wordOfMouthView.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.GONE);
            } else if (!hasStats && hasTags) {
                Logger.warn("bug ====>  updateLayoutParamsByData -----> 3");
                levelView.setVisibility(View.GONE);
                ratingView.setVisibility(View.GONE);
                wordOfMouthView.setVisibility(View.GONE);
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                Logger.warn("bug ====>  updateLayoutParamsByData -----> 4");
                levelView.setVisibility(View.GONE);
                ratingView.setVisibility(View.GONE);
                wordOfMouthView.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setCommentCount(int count) {
            // Formats the count into the comment-number string on the more label.
            moreLabel.setText(activity.getString(R.string.info_thread_detail_comment_num, count));
        }

        /**
         * When visible is false the arrow is left as it was; when true the arrow shows up for a
         * collapsed grid and down otherwise.
         */
        @Override
        public void updateNavigationMore(boolean visible, boolean isCollapsed) {
            navigationMoreLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                navigationMoreArrow.setImageResource(isCollapsed ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            }
        }

        /**
         * Routes header clicks by view id. The events click is tracked with the title that
         * setEventTitle stored, and openEvent acts only after an event was shown.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_label:
                    infoPresenter.openSearch();
                    break;
                case R.id.rank:
                    rankListener.onRankClick();
                    break;
                case R.id.wraper:
                    infoPresenter.openBasicInfo();
                    break;
                case R.id.button_follow:
                    infoPresenter.toggleFollow();
                    break;
                case R.id.navigation_more_layout:
                    infoPresenter.toggleNavigation();
                    break;
                case R.id.school_events:
                    infoPresenter.openEvent();
                    activity.trackEvent("学校_43","学校大事记", eventTitle);
                    break;
            }
        }

        /**
         * Text, color and background all switch together, so the button never shows a mixed state.
         */
        @Override
        public void setFollowed(boolean followed) {
            followButton.setText(followed ? R.string.followed : R.string.follow);
            followButton.setTextColor(activity.getResources().getColor(followed ? R.color.text_C7 : R.color.text_C1));
            followButton.setBackgroundResource(followed ? R.drawable.shape_button_followed : R.drawable.selector_button_follow);
        }

        @Override
        public void setCommentHeaderVisible(boolean visible) {
            commentHeaderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMoreLabelVisible(boolean visible) {
            moreLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public EmptyStateViewContract getEmptyView() {
            return emptyView;
        }

        @Override
        public void setNavigationColumnWidth(int columns) {
            // The value goes straight to GridView.setColumnWidth.
            navigationGrid.setColumnWidth(columns);
        }

        @Override
        public void stopAlbumAutoScroll() {
            // The adapter exists only after a bind with cover URLs, so this is a no-op before
            // that.
            if (albumAdapter != null) {
                albumAdapter.stopAutoScroll();
            }
        }

        /**
         * The first show inflates the news stub, builds its header and binds the list to the
         * presenter's news adapter and click listeners. Hiding works through the stub because,
         * after inflation, ViewStub.setVisibility applies to the inflated layout.
         */
        @Override
        public void showNewsSection(boolean show) {
            if (newsHeader == null && show) {
                View inflateView = this.newsDescStub.inflate();
                this.newsHeader = new HeaderViewImpl(this.activity, (View) inflateView.findViewById(R.id.layout_header));
                // The news list is looked up in the header's root by android.R.id.list after the
                // stub is inflated.
                this.newsListView = (BangListView) this.rootView.findViewById(android.R.id.list);
                this.newsListView.setOnItemClickListener(this.infoPresenter.getNewsItemClickListener());
                this.newsHeader.setMoreText("更多");
                this.newsHeader.setMoreTextColor(this.activity.getResources().getColor(R.color.text_C3));
                this.newsHeader.setMoreClickListener(this.infoPresenter.getMoreNewsClickListener());
                this.newsListView.setAdapter(this.infoPresenter.getNewsAdapter());
            } else if (!show) {
                this.newsDescStub.setVisibility(View.GONE);
            }
            this.newsHeader.setTitle(getString(R.string.school_detail_news));
        }

        @Override
        public void setRankListener(RankListener listener) {
            rankListener = listener;
        }

        @Override
        public void setEventsVisible(boolean visible) {
            // Together with setEventTitle, this is driven by showEvent depending on whether any
            // event came back.
            eventsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEventTitle(String title) {
            eventsTitleView.setText(title);
            // Kept for the click tracking label in onClick.
            eventTitle = title;
        }

        @Override
        public SchoolInfoPresenting getPresenter() {
            return infoPresenter;
        }
    }

    /**
     * Header actions and data entry points. It also serves as the navigation grid's item click
     * listener, and setSchoolInteractor must be called before toggleFollow.
     */
    public static interface SchoolInfoPresenting extends OnItemClickListener, PresenterViewContract<SchoolInfoViewer> {
        void showSchoolDetail(SchoolDetailResult detail, DisplayImageOptions imageOption,
                              DisplayImageOptions logoOptions);
        void toggleFollow();
        void openSearch();
        void openBasicInfo();
        void setSchoolInteractor(SchoolInteractor.SchoolApi schoolInteractor);
        void toggleNavigation();
        AdapterView.OnItemClickListener getNewsItemClickListener();
        void showNews(SchoolNewListMeta schoolNewListMeta);
        ListAdapter getNewsAdapter();

        void updateNewsViews(long newsId, int views);

        View.OnClickListener getMoreNewsClickListener();
        void openEvent();

        void showEvent(SchoolEventResult schoolEventResult, int schoolId);
    }

    /**
     * Holds the bound SchoolDetailResult and the navigation and news adapters, and handles follow,
     * search, browser and navigation actions from the header. Most actions read
     * detail.schoolDetailInfo, so they work only after showSchoolDetail has run.
     */
    public static class SchoolInfoPresenter extends BasePresenter<SchoolInfoViewer> implements SchoolInfoPresenting {

        public static final int MAX_VISIBLE_NAVIGATION = 4;
        private SchoolDetailResult detail;
        private SchoolInteractor.SchoolApi schoolInteractor;
        private DisplayImageOptions iconOptions;
        private SchoolNavigationAdapter navigationAdapter;
        private SchoolNewsAdapter newsAdapter;
        /**
         * Holds the school id passed to showEvent; 0 until an event list with items arrives, which
         * keeps openEvent from acting.
         */
        private int eventId;

        /**
         * One callback serves both follow and unfollow, because on success it just flips the local
         * followed flag. Other screens learn of the change through an EventBus state event, and a
         * newly followed school also posts a guide-done event.
         */
        final retrofit2.Callback<Result> followCallback = new Callback<Result>() {

            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Logger.warn("onResponse response===>" + BangApplication.getInstance().getGson().toJson(response.body()));
                Result result = response.body();
                if (result != null && result.errorCode == 0) {
                    detail.schoolDetailInfo.followed = !detail.schoolDetailInfo.followed;
                    view.setFollowed(detail.schoolDetailInfo.followed);

                    org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE, detail.schoolDetailInfo.followed));
                    if(detail.schoolDetailInfo.followed){
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.MAIN_GUIDE_ACTION_DONE,"school"));
                    }
                } else {
                    // A null body or a non-zero errorCode goes to onFailure with a null call, so
                    // every failure shows the same toast and leaves the follow state unchanged.
                    onFailure(null, new Throwable("toggleFollowState net back but failed"));
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable throwable) {
                Logger.warn("onFailure response===>" + throwable.toString());
                Toast.makeText(activity, R.string.post_fail, Toast.LENGTH_SHORT).show();
            }
        };

        public SchoolInfoPresenter(BaseActivity activity, SchoolInfoViewer view) {
            super(activity, view);
            // onDetach builds the icon display options used for navigation items.
            onDetach();
        }

        @Override
        public void setSchoolInteractor(SchoolInteractor.SchoolApi schoolInteractor) {
            this.schoolInteractor = schoolInteractor;
        }

        @Override
        protected void onDetach() {
            super.onDetach();
            iconOptions = activity.buildDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2, R.drawable.bang_icon_bang_default2)
                    .build();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the album's auto-scroll when the presenter is destroyed.
            view.stopAlbumAutoScroll();
        }

        /**
         * Shows the school fields, then builds the navigation grid from detail.navigations; empty
         * or missing navigations leave any earlier grid untouched.
         */
        @Override
        public void showSchoolDetail(SchoolDetailResult detail, DisplayImageOptions displayImageOptions, DisplayImageOptions logoOptions) {
            this.detail = detail;

            // Both flags are fixed at true, so updateLayoutVisibility always shows the rating
            // group and the tag layout here.
            boolean hasStats = true;
            boolean hasTags = true;
            view.updateLayoutVisibility(hasStats, hasTags);

            view.showDetail(detail.schoolDetailInfo, displayImageOptions, logoOptions);

            if (detail.navigations != null && detail.navigations.size() > 0) {
                int count = detail.navigations.size();
                // The adapter is made once and shows 4 items at first; with more than 4 items, 5
                // is passed to setNavigationColumnWidth. Later binds swap the items in place.
                if (navigationAdapter == null) {
                    if (detail.navigations != null && detail.navigations.size() > 0) {
                        navigationAdapter = new SchoolNavigationAdapter(activity, detail.schoolDetailInfo.id, detail.navigations, iconOptions);
                        navigationAdapter.setVisibleCount(4);
                        if (count > 4) {
                            view.setNavigationColumnWidth(5);
                        }
                        view.setNavigationAdapter(navigationAdapter);
                    }
                } else {
                    navigationAdapter.clearItems();
                    navigationAdapter.addItems(detail.navigations);
                }
                // The more row appears only when the adapter hides items, and its arrow starts
                // with isCollapsed false.
                view.updateNavigationMore(navigationAdapter.hasHiddenItems(), false);
            }
        }

        @Override
        public void toggleNavigation() {
            // Reached only from the more row, which is visible only after an adapter with hidden
            // items exists.
            navigationAdapter.toggleCollapsed();
            view.updateNavigationMore(true, navigationAdapter.isCollapsed());
        }

        @Override
        public void toggleFollow() {
            // The local flag picks unfollow or follow, and it flips only when followCallback
            // reports success, so a failed call can be retried with the same choice.
            if (detail.schoolDetailInfo.followed) {
                schoolInteractor.unfollowSchool(detail.schoolDetailInfo.id, followCallback);
            } else {
                schoolInteractor.followSchool2(detail.schoolDetailInfo.id, followCallback);
            }
        }

        @Override
        public void openSearch() {
            // The query is the school name, followed by a space and the alias when one exists;
            // with no alias it is just the name.
            String query = detail.schoolDetailInfo.name;
            String alias = detail.schoolDetailInfo.alias;
            if (!TextUtils.isEmpty(alias)) {
                query += " " + alias;
            }
            new SearchIntentBuilder(activity)
                    .setWord(query)
                    .setCategory2("学校详情")
                    .start();
        }

        @Override
        public void openBasicInfo() {
            activity.trackEvent("学校_43","学校详情","基本资料");
            // Opens the school info page URL from the detail in the in-app browser, after tracking
            // the tap.
            new BrowserIntentBuilder(activity, detail.schoolDetailInfo.schoolInfoWeb).start();
        }

        @Override
        public AdapterView.OnItemClickListener getNewsItemClickListener() {
            // A new listener is returned on each call. position is used as given, and the tap
            // opens the news item by its id and md5 with a tracking label of school id and news
            // id.
            return new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SchoolNewListMeta.NewsListItem item = newsAdapter.getItem(position);
                    new SchoolNewsDetailsLauncher(activity, item.newsId, item.md5).start();
                    activity.trackEvent("学校_43","学校新闻",detail.schoolDetailInfo.id + "_" + item.newsId);
                }
            };
        }

        @Override
        public ListAdapter getNewsAdapter() {
            return newsAdapter;
        }

        @Override
        public void showNews(SchoolNewListMeta schoolNewListMeta) {
            // The news adapter is made on first use and then reused; its items are replaced, not
            // appended, before the section is shown.
            if (newsAdapter == null) {
                newsAdapter = new SchoolNewsAdapter(activity);
            }
            newsAdapter.clearItems();
            newsAdapter.addItems(schoolNewListMeta.objects);
            view.showNewsSection(true);
        }

        @Override
        public View.OnClickListener getMoreNewsClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActivityReplaceFragment.ReplaceIntentBuilder(activity, "新闻列表")
                            .withNewsId(detail.schoolDetailInfo.id)
                            .start();
                }
            };
        }

        @Override
        public void updateNewsViews(long newsId, int views) {
            // Only the first news item is checked; its view count is updated and the list redrawn
            // when its id matches. The adapter must exist and hold at least one item.
            SchoolNewListMeta.NewsListItem item = newsAdapter.getItem(0);
            if (item.newsId == newsId) {
                item.views = views;
                newsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showEvent(SchoolEventResult schoolEventResult, int schoolId) {
            // With at least one event, the first event's title is shown and the school id is kept
            // for openEvent; otherwise the events row is hidden.
            if (schoolEventResult.schoolEvents != null && schoolEventResult.schoolEvents.size() > 0) {
                eventId = schoolId;
                view.setEventsVisible(true);
                view.setEventTitle(schoolEventResult.schoolEvents.get(0).title);
            } else {
                view.setEventsVisible(false);
            }
        }

        @Override
        public void openEvent() {
            // Does nothing until showEvent has stored a positive id.
            if (eventId > 0) {
                new BrowserIntentBuilder(activity, ApiUrls.schoolEventPageUrl(eventId)).start();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The parameter view here is the clicked grid cell, which hides the presenter's view
            // field, so the red dot is looked up in that cell. The dot is hidden even when no item
            // matches the position.
            SchoolNavigationItem item = navigationAdapter.getNavigationItem(position);
            view.findViewById(R.id.redCircle).setVisibility(View.GONE);
            if (item != null) {
                item.doAction(activity, item, detail);
                activity.trackEvent("学校_43","学校详情",item.name);
            }
        }

    }

}
