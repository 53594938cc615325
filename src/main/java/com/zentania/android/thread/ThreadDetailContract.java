/*
 * Runs a thread detail screen as a view and a presenter. The view's constructor calls
 * onCreateView, which creates the presenter and a share helper and wires the presenter's action
 * callback into that helper. setContent stores the thread content and builds the view-holder
 * settings; updateView then attaches an adapter and passes the thread id and info to the view,
 * which shows or hides the share button. Collect toggling and share scoring run as Rx requests on
 * the io scheduler, with results handled on the main thread. A successful collect or cancel writes
 * the new collect id back into the shared thread info, updates the stored user's collect count and
 * posts an event.
 */
package com.zentania.android.thread;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.FontActivity;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.ShareScoreResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.thread.ThreadContentParser;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.thread.pojo.ThreadContentResult;
import com.zentania.android.thread.pojo.ThreadContentThreadInfo;
import com.zentania.android.thread.viewholder.ViewHolderContext;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evnera.develop.log.Logger;

import java.util.List;

import rx.Subscriber;

/**
 * Holds the view and presenter contracts of the thread detail screen together with one
 * implementation of each.
 */
public class ThreadDetailContract {
    public interface ThreadDetailView extends LegacyViewContract<ThreadDetailPresenter> {
        void setAdapter(RecyclerView.Adapter adapter);

        void updateThreadInfo(String threadId, ThreadContentThreadInfo threadInfo);

        ShareHelper.SharePresenter getThreadHelper();

        /**
         * The view implementation below leaves this method empty.
         */
        void applyLayoutMetrics(int left, int top, int right, boolean reset);
    }

    public static class ThreadDetailViewImpl extends LegacyFragmentView<ThreadDetailPresenter> implements ThreadDetailView {

        protected AppTitle titleBar;
        protected LinearLayoutManager layoutManager;
        protected RecyclerView recyclerView;
        protected BGARefreshLayout refreshLayout;
        protected ShareHelper.SharePresenter threadHelper;

        /**
         * onCreateView is called here, so the presenter and the share helper exist as soon as the
         * view is constructed.
         */
        public ThreadDetailViewImpl(BaseActivity activity, View layout) {
            super(activity, layout);
            onCreateView();
        }

        @Override
        public void initViews() {
            super.initViews();
            setupTitleBar();

            // Assumes the layout contains these ids; the recycler list scrolls vertically and is
            // not reversed.
            recyclerView = (RecyclerView) findView(R.id.recyclerView);
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            refreshLayout = (BGARefreshLayout) findView(R.id.refreshLayout);
        }

        @Override
        public void onCreateView() {
            super.onCreateView();
            // The presenter must exist before setShareView, because it supplies the callback. The
            // callback is already built, since the presenter's constructor calls
            // createActionListener.
            presenter = new ThreadDetailPresenterImpl(activity, this);
            threadHelper = new ShareHelper.SharePresenterImpl(activity);
            threadHelper.setExtraOptionsEnabled(false);
            threadHelper.setShareView(presenter.getActionCallback());
        }

        @Override
        public void applyLayoutMetrics(int left, int top, int right, boolean changed) {

        }

        @Override
        public void setAdapter(RecyclerView.Adapter adapter) {
            // The adapter is notified straight after it is attached so it draws whatever list it
            // already holds.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        @Override
        public ShareHelper.SharePresenter getThreadHelper() {
            return threadHelper;
        }

        public void setupTitleBar() {
            titleBar = (AppTitle) findView(R.id.appTitle);
            titleBar.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
                @Override
                public void onLeftClick(View v) {
                    activity.onBackPressed();
                }
            });
            // The share icon is set up here but stays hidden. Only updateThreadInfo makes it
            // visible, once a usable thread id is known.
            titleBar.setTitleRes(R.string.thread_detail);
            titleBar.setRightButtonVisibility(View.GONE);
            titleBar.setRightIconRes(R.drawable.ic_share);
            titleBar.setOnRightClickListener(new AppTitle.OnRightClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the share panel; its clicks come back through the presenter's action
                    // callback.
                    threadHelper.show();
                }
            });
            titleBar.setRightVisible(false);
        }

        @Override
        public void updateThreadInfo(String threadId, ThreadContentThreadInfo threadInfo) {
            // Sharing and collecting are only offered for a non-empty digits-only thread id; other
            // ids hide the share button.
            if (!TextUtils.isEmpty(threadId) && TextUtils.isDigitsOnly(threadId)) {
                titleBar.setRightButtonVisibility(View.VISIBLE);

                // A positive collect id marks the thread as collected. For example, collectId 57
                // shows the collected state, and 0 shows it as not collected.
                threadHelper.setCollected(threadInfo.collectId > 0);
                // Builds the share content from the thread id and info, so it must run again
                // whenever the collect id changes.
                threadHelper.getShareManager().getShareData().buildThread(activity, threadId, threadInfo);
            } else {
                titleBar.setRightButtonVisibility(View.GONE);
            }
        }
    }

    public interface ThreadDetailPresenter extends LegacyPresenterView<ThreadDetailView> {

        void updateView();

        void setContent(ThreadContentResult threadContent);

        void toggleCollect();

        ShareHelper.ShareView getActionCallback();
    }

    public static class ThreadDetailPresenterImpl extends LegacyPresenter<ThreadDetailView> implements ThreadDetailPresenter {
        /**
         * Set by setContent. updateView, toggleCollect and updateCollectState all read it through
         * resResult.threadInfo.
         */
        protected ThreadContentResult threadContent;
        protected ThreadInteractor.ThreadApi collectInteractor;
        protected com.zentania.android.interactor.ThreadInteractor.ThreadInteractorApi shareInteractor;
        protected ThreadAdapter adapter;
        protected boolean collected;
        /**
         * Mirrors threadInfo.collectId: 0 means not collected, and a positive value is the
         * server's collect id used to cancel.
         */
        protected long collectId;
        /**
         * Filled in by updateViewData. toggleCollect and shareThread parse it, so they depend on
         * updateViewData having run first.
         */
        protected String threadId;
        protected ViewHolderContext viewHolderConfig;
        protected ShareHelper.ShareView actionCallback;

        public ThreadDetailPresenterImpl(BaseActivity activity, ThreadDetailView view) {
            super(activity, view);
            createActionListener();
        }

        /**
         * Creates the two interactors and a new ViewHolderContext with display options, size
         * limits and the saved text size for the adapter's view holders.
         */
        @Override
        protected void onInitialize() {
            super.onInitialize();

            collectInteractor = new ThreadInteractor.ThreadImpl();
            shareInteractor = new com.zentania.android.interactor.ThreadInteractor.ThreadInteractorImpl();

            Resources resources = activity.getResources();
            viewHolderConfig = new ViewHolderContext();
            viewHolderConfig.thread = new ThreadContentParser();
            viewHolderConfig.resources = resources;
            viewHolderConfig.avatarOptions = BangApplication.getInstance().getDisplayInfo().avatarOptions;
            viewHolderConfig.contentImageOptions =
                    activity.buildDisplayOptions(R.drawable.bang_icon_default_image,
                            R.drawable.bang_icon_default_image_crack,
                            R.drawable.bang_icon_default_image_crack)
                            .build();
            viewHolderConfig.activityImageOptions =
                    activity.buildDisplayOptions(R.drawable.default_image_activity,
                            R.drawable.default_image_activity,
                            R.drawable.default_image_activity)
                            .build();

            // 计算图片显示的尺寸
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int firstFloorPaddingLeft = resources.getDimensionPixelSize(R.dimen.item_thread_first_floor_padding_left);
            int otherFloorPaddingLeft = resources.getDimensionPixelSize(R.dimen.item_thread_other_floor_padding_left);
            // Images may be at most three quarters of the screen height, for example 1440 px on a
            // 1920 px tall screen.
            viewHolderConfig.maxImageHeight = (int) (displayMetrics.heightPixels * 0.75f);
            // On a 1080 px wide screen with a 30 px first-floor padding, the widest image is 1080
            // - 60 = 1020 px.
            viewHolderConfig.maxImageWidth = displayMetrics.widthPixels - (firstFloorPaddingLeft * 2);
            // With 30 px first-floor and 60 px other-floor padding on a 1080 px screen this gives
            // 1080 - 60 - 30 = 990 px.
            viewHolderConfig.defaultPadding = displayMetrics.widthPixels - otherFloorPaddingLeft - firstFloorPaddingLeft;

            viewHolderConfig.textSizeConfig = AppPreferences.getInstance(activity).getTextSize();
        }

        @Override
        public void setContent(ThreadContentResult threadContent) {
            this.threadContent = threadContent;
            // Content is stored before onInitialize. An adapter that already exists keeps the
            // config it was created with, because updateViewData only builds an adapter once.
            onInitialize();
        }

        private void createActionListener() {
            // Forwards share-panel events: collect toggles the collect state, show marks the
            // presenter visible, font opens the font size screen, and a share target starts share
            // scoring.
            actionCallback = new ShareHelper.BaseSharePresenter(activity) {
                @Override
                public void onCollectClick() {
                    ThreadDetailPresenterImpl.this.toggleCollect();
                }

                public void onShow() {
                    ThreadDetailPresenterImpl.this.setVisible(true);
                }

                public void onFontClick() {
                    // Opens the font size screen with request code 0.
                    new FontActivity.FontSizeIntent(activity, 0).launchForResult(0);
                }

                @Override
                public void onShareClick(SHARE_MEDIA sharedMedia) {
                    ThreadDetailPresenterImpl.this.shareThread(sharedMedia);
                }
            };
        }

        @Override
        public void updateView() {
            Logger.warn(" ThreadFragment updateView ");
            // Does nothing until setContent has supplied content with a result, so calling
            // updateView early is harmless.
            if (threadContent != null &&
                    threadContent.resResult != null) {
                updateViewData(threadContent.resResult.getThreadViewDataList());
            }
        }

        @Override
        public void toggleCollect() {
            // The current collect id comes from the thread info rather than the field, so it
            // matches what the view last showed. A positive id cancels that collect; otherwise the
            // thread is collected by its id.
            collectId = threadContent.resResult.threadInfo.collectId;
            if (collectId > 0) {
                collectInteractor.cancelCollect2(collectId)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object o) {
                                onResult((Result) o);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request shows the cancel-failed message and leaves all
                                // state unchanged.
                                Toast.makeText(activity,
                                        R.string.tips_failed_cancel_collect_thread,
                                        Toast.LENGTH_LONG).show();
                            }

                            public void onResult(Result result) {
                                updateCollectState(result, false);
                            }
                        });
            } else {
                // Long.parseLong throws on a thread id that is not all digits. The share panel
                // that leads here is only shown for digits-only ids.
                collectInteractor.collect2(Long.parseLong(threadId))
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object o) {
                                onResult((Result) o);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(activity,
                                        R.string.tips_failed_collect_thread,
                                        Toast.LENGTH_LONG).show();
                            }

                            public void onResult(Result result) {
                                updateCollectState(result, true);
                            }
                        });
            }
        }

        /**
         * collectRequest is true for a collect request and false for a cancel request.
         */
        protected void updateCollectState(Result result, boolean collectRequest) {
            // The success message is the default; it is replaced by the matching failure message
            // when the result does not count as a success.
            int messageId = collectRequest ? R.string.tips_success_collect_thread :
                    R.string.tips_success_cancel_collect_thread;
            // The server's state is read differently for each request. A collect succeeds when
            // state is above 1, and that state becomes the new collect id, for example 42. A
            // cancel succeeds only when state equals 1.
            boolean collect = collectRequest ? result.state > 1 : result.state == 1;
            if (result != null && collect) {
                // Flips on each successful request, so it follows the collect state as long as
                // every toggle goes through here.
                collected = !collected;
                if (collectRequest) {
                    this.collectId = result.state;
                } else {
                    this.collectId = 0;
                }
                // Writing the id back means the next toggleCollect picks the right request. With
                // id 42 stored, the next tap cancels collect 42; after a cancel, 0 makes the next
                // tap collect again.
                this.threadContent.resResult.threadInfo.collectId = this.collectId;

                // Refreshes the share helper's collected flag and rebuilds the share data with the
                // new collect id.
                view.updateThreadInfo(threadId, threadContent.resResult.threadInfo);
                UserItem user = BangApplication.getInstance().getCurrentUser();
                // The user's collect count goes up by one after a collect and down by one after a cancel.
                user.collnum += collectRequest ? 1 : -1;
                // The changed count is saved to preferences, and the event lets other screens
                // refresh the collect count.
                AppPreferences.getInstance(activity).setUser(user);
                org.greenrobot.eventbus.EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT));
            } else {
                messageId = collectRequest ? R.string.tips_failed_collect_thread :
                        R.string.tips_failed_cancel_collect_thread;
            }
            // One Toast is shown for every result, whether it succeeded or failed.
            Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
        }

        /**
         * The adapter and its list are bound only on the first call. Later calls only refresh the
         * thread id, collect id and title-bar state from the current content.
         */
        public void updateViewData(List<ThreadContentData> threadContentDataList) {
            if (adapter == null) {
                Logger.warn(" ThreadFragment updateView   mAdapter == null ");
                adapter = new ThreadAdapter(threadContentDataList, viewHolderConfig);
                view.setAdapter(adapter);
            }
            // The thread id and collect id are read again on each call so they follow the latest
            // content from setContent.
            threadId = threadContent.resResult.getThreadId();
            collectId = threadContent.resResult.threadInfo.collectId;
            view.updateThreadInfo(threadId, threadContent.resResult.threadInfo);
        }

        public void shareThread(SHARE_MEDIA sharedMedia) {
            // Scores are requested only when the id is all digits and parses to a positive number;
            // other ids skip the request with no message.
            if (TextUtils.isDigitsOnly(threadId) && Long.parseLong(threadId) > 0) {
                shareInteractor.shareThreadScore(threadId, sharedMedia)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .unsubscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object o) {
                                onResult((ShareScoreResult) o);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            public void onResult(ShareScoreResult result) {
                                // A message appears only when the share earned points. For
                                // example, addscore 5 is formatted into the message, and then the
                                // user info is synced again so the new score is shown.
                                if (result != null && result.res.addscore > 0) {
                                    String message = formatString(R.string.info_share_thread_score, result.res.addscore);
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                    BangActions.asyncUserInfo();
                                }
                            }
                        });
            }
        }

        @Override
        public ShareHelper.ShareView getActionCallback() {
            return actionCallback;
        }
    }
}
