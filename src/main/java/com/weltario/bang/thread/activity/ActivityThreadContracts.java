/*
 * Shows one forum thread of the activity kind: a header with source forum, comment count, time,
 * title, banner image, formatted summary with a tappable place, and an action button, followed by
 * the comment list. ActivityThreadPresenterImpl fetches the thread post on an io thread, receives
 * it on the main thread, and then either fills the header through ActivityThreadView and passes
 * comments to ThreadListPresenterImpl, or only reports an ordinary type through
 * ActivityThreadCallback. ActivityThreadViewImpl creates the presenter and links it to the floor
 * and list presenters, so a pull-to-refresh on the list comes back into loadData. A loading flag
 * allows one request at a time, and threadResult holds the last response that later click handlers
 * read.
 */
package com.weltario.bang.thread.activity;

import rx.schedulers.Schedulers;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.bbs.ThreadHistoryStore;
import com.weltario.bang.bbs.model.BBSThreadHistoryList;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.component.PresenterComponents;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.model.Thread;
import com.weltario.bang.thread.CreateThreadActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.thread.adapter.PostItemAdapter;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ImageUrlHelper;
import com.weltario.bang.util.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;
import com.evnera.develop.log.MapNavigator;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds nothing of its own; it only groups the view and presenter contracts and their
 * implementations for this screen as nested types.
 */
public class ActivityThreadContracts {

    /**
     * Clickable span drawn without an underline; it is the base for the span that opens the
     * activity place from the summary text.
     */
    public static class NoUnderlineSpan extends ClickableSpan {
        /**
         * Does nothing, so a tap does nothing unless a subclass overrides this, as the anonymous
         * span built in onDetach does.
         */
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 重写此方法去掉下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * Rendering side of the screen; the presenter calls these only after it has computed every
     * value, so implementations just bind views.
     */
    public interface ActivityThreadView extends PresenterComponents.ComponentView<ActivityThreadPresenter> {
        void showImage(String url, int status, DisplayImageOptions imageOptions, ImageLoadingListener listener);

        void showHeadInfo(String from, int comment, String time);

        void showTitle(String title);

        void showImageBitmap(Bitmap bitmap, RelativeLayout.LayoutParams params);

        /**
         * size is a text size in sp, context is the HTML summary, and place, when not empty, is
         * appended as an address line that uses the given span.
         */
        void showContent(int size, String context, String place, ClickableSpan noUnderlineSpan);

        /**
         * res is a drawable id for the sign-up status badge, with 0 meaning no badge; replyCount
         * feeds the discuss button label.
         */
        void showActionButton(int res, int replyCount, int bcgColor, String buttonTitle, boolean enabled);

        void setDetailVisible(boolean visible);

        ThreadListView getThreadListView();

        ShareHelper.SharePresenter getLoadingView();
    }

    /**
     * Presenter contract for the activity-thread screen, driven by the view's click handlers and
     * by the list presenter's refresh.
     */
    public interface ActivityThreadPresenter extends PresenterComponents.PresenterViewContract<ActivityThreadView> {
        void openForum();

        void openThreadActivity(boolean openReply);

        void openPlace();

        void onActionClick();

        void setAdapterHolder(ThreadPostViews.FloorPresenter floorPresenter);

        void setListPresenter(ThreadListPresenter listPresenter);

        void refresh();

        void setCallback(ActivityThreadCallback callback);

        /**
         * Starts a thread fetch unless one is already running; the list presenter also calls this
         * on pull-to-refresh.
         */
        void loadData(boolean refresh);
    }

    /**
     * Lets the hosting screen learn the thread details and which layout type the loaded thread
     * needs.
     */
    public interface ActivityThreadCallback {
        /**
         * Sent for every loaded thread that has thread info, before the type is decided.
         */
        void onThreadInfo(long tid, ThreadPostResult.ThreadInfo info);

        /**
         * Receives ACTIVITY only when the response carries activity data; other outcomes send
         * ORDINARY.
         */
        void onThreadType(Thread.ThreadType type);
    }

    /**
     * Loads the thread, decides between activity and ordinary layouts, fills the header, computes
     * the action button state and handles the button, forum, place and reply actions.
     */
    public static class ActivityThreadPresenterImpl extends PresenterComponents.BasePresenter<ActivityThreadView> implements ActivityThreadPresenter {
        private ThreadInteractor.ThreadUrlBuilder params;
        /**
         * Thread API taken from the application's interactor set when the presenter is built; it
         * serves both the post fetch and the sign-up cancel request.
         */
        private ThreadInteractor.ThreadApi interactor = BangApplication.getInstance().getInteractors().threadApi;
        private ThreadPostViews.FloorPresenter adapterHolder;
        private ThreadListPresenter listPresenter;
        /**
         * Last response from loadData; stays null until the first response arrives, and openPlace
         * and refresh read it without a null check.
         */
        private ThreadPostResult threadResult;
        private int disableColor;
        private int enableColor;
        private TextSizeItem textSizeItem;
        /**
         * Screen width minus the image margin in pixels, used as the width passed into the banner
         * image URL.
         */
        private int imageWidth;
        private DisplayImageOptions imageOptions;
        private ClickableSpan noUnderlineSpan;
        private ThreadPostResult.ThreadActivityType activityType;
        /**
         * Sign-up state copied from the activity data each time the button is bound or clicked;
         * bindButton treats 0, 1 and everything else (including -1) as separate cases.
         */
        private int activityStatus;
        /**
         * History entries filled from the first post when an activity thread is shown, and written
         * out in onPause.
         */
        private BBSThreadHistoryList.BBSThreadHistory threadHistory;
        private BangHistoryList.BangHistory bangHistory;
        private ActivityThreadCallback callback;

        public ActivityThreadPresenterImpl(BaseActivity activity, ActivityThreadView view, ThreadInteractor.ThreadUrlBuilder params) {
            super(activity, view);
            this.params = params;
            // Runs onDetach here to set the colors, text size, image options, span and history
            // objects; it must come after super so that activity is available.
            onDetach();
        }

        @Override
        protected void onDetach() {
            // Both button colors are resolved once here; bindButton switches between them
            // depending on whether the activity has ended or the server sent its own label.
            disableColor = activity.getResources().getColor(R.color.activity_thread_action_button_disable);
            enableColor = activity.getResources().getColor(R.color.activity_thread_action_button);
            textSizeItem = AppPreferences.getInstance(activity).getTextSize();
            imageWidth = activity.getResources().getDisplayMetrics().widthPixels
                    - activity.getResources().getDimensionPixelSize(R.dimen.activity_thread_activity_image_margin);
            imageOptions = activity.buildDisplayOptions(
                    R.drawable.default_image_activity,
                    R.drawable.default_image_activity,
                    R.drawable.default_image_activity).build();
            // Overrides the no-op click so that tapping the place text in the summary opens map
            // navigation for the activity place.
            noUnderlineSpan = new NoUnderlineSpan() {
                @Override
                public void onClick(View widget) {
                    openPlace();
                }
            };
            // Replaced with new objects on every call, so any history fields set earlier are
            // dropped.
            threadHistory = new BBSThreadHistoryList.BBSThreadHistory();
            bangHistory = new BangHistoryList.BangHistory();
        }

        @Override
        public void setAdapterHolder(ThreadPostViews.FloorPresenter holder) {
            adapterHolder = holder;
        }

        @Override
        public void setListPresenter(ThreadListPresenter listPresenter) {
            this.listPresenter = listPresenter;
        }

        @Override
        public void setCallback(ActivityThreadCallback callback) {
            this.callback = callback;
        }

        /**
         * Shows the activity thread: loads it again, with the loading overlay while visible.
         */
        @Override
        public void setUserVisible(boolean visible) {
            super.setUserVisible(visible);
            // Set before loadData so that the subscriber's onStart shows the loading overlay and
            // hideLoading later dismisses it; with false the data is still reloaded, just without
            // the overlay.
            visibleFlag = visible;
            loadData(true);
        }

        @Override
        public void loadData(boolean refresh) {
            // loading is cleared only in hideLoading, which the success path and showError both
            // reach, so a second call while a fetch is running is ignored.
            if (!loading) {
                loading = true;
                // recmd is sent as 1 or 0, and taskId is sent as its decimal text only when
                // positive, otherwise null; network work runs on the io scheduler and results come
                // back on the main thread.
                interactor.getThreadPost2(
                        params.tid, params.type,
                        params.skip, params.width, params.pid,
                        params.recmd ? 1 : 0,
                        params.taskId > 0 ? String.valueOf(params.taskId) : null, params.from
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ThreadPostResult>() {
                    @Override
                    public void onNext(ThreadPostResult info) {
                        onThreadLoaded(info);
                    }

                    @Override
                    public void onStart() {
                        // When visible, hides the content and button area until the result is
                        // known and shows the activity's loading overlay.
                        if (visibleFlag) {
                            view.setRecordingVisible(false);
                            activity.getPresenter().showLoading();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network or parse failures show the default message, because showError is
                        // given no text.
                        showError(null);
                    }
                });
            }
        }

        /**
         * A null response counts as failure with no message; a response whose isSuccess() is false
         * fails with its errorMsg, which may be empty.
         */
        protected void onThreadLoaded(ThreadPostResult postResult) {
            threadResult = postResult;
            boolean ok = (threadResult != null);
            String msg = null;
            if (ok) {
                ok = threadResult.isSuccess();
                msg = threadResult.errorMsg;
            }
            if (ok) {
                showActivity();
            } else {
                showError(msg);
            }
        }

        protected void showError(String msg) {
            hideLoading();
            // Falls back to the thread-missing string when the server gave no error text, so a
            // toast is always shown.
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.info_tid_noexit);
            }
            activity.showToast(msg, Toast.LENGTH_SHORT);
        }

        // 活动模式
        private void showActivity() {
            // Reads thread info and activity data from the response; with no thread info it
            // returns at once and does not call hideLoading.
            ThreadPostResult.ThreadInfo thread = threadResult.result.thread;
            if (thread == null) return;
            notifyThreadInfo(thread);
            // 活动模式
            ThreadPostResult.ThreadActivityData activityData = threadResult.result.threadActivityData;
            // A pid above 0 means the request points at one floor, so even an activity-type thread
            // is reported as ORDINARY, and nothing in the header is bound.
            if (thread.specialType == 4 && params.pid > 0) { // pid有值 并且是活动贴 那么 切换成普通模式
                if (callback != null) {
                    callback.onThreadType(Thread.ThreadType.ORDINARY);
                }
                hideLoading();
                return;
            } else if (thread.specialType == 4 && activityData != null && activityData.tid > 0) {
                if (callback != null) {
                    callback.onThreadType(Thread.ThreadType.ACTIVITY);
                }
                if (visibleFlag) {
                    view.setRecordingVisible(true);
                }
                // The first post in the list is the main post; its ids feed the history records
                // and it is bound into the header floor.
                ThreadPost post = threadResult.result.list.get(0);

                // record
                threadHistory.id = post.threadId;
                threadHistory.title = post.subject;
                threadHistory.author = post.author;
                threadHistory.authorId = post.authorId;
                // The forum id goes into the forum history, which onPause writes only when this id
                // is positive.
                bangHistory.id = post.forumId;

                String timeInfo = TimeUtils.formatForumTime(post.dateline);
                // The comment count excludes the main post; with totalSize 12 the header shows 11.
                view.showHeadInfo(
                        formatString(R.string.thread_activity_thread_from, thread.forumName),
                        threadResult.result.totalSize - 1,
                        timeInfo);
                view.showTitle(thread.subject);
                // adapterHolder must already be set by setAdapterHolder, which the view does in
                // its constructor.
                adapterHolder.bindPost(post);
                // image activity_image
                String activityUrl = ImageUrlHelper.formatRange(
                        post.threadId, activityData.fileId, imageWidth
                );
                Logger.warn("ActivityThreadPresenterImpl activityUrl ===> " + activityUrl);
                // isEnd is passed as the status, and the view shows its status overlay for every
                // value except 1.
                view.showImage(activityUrl, activityData.isEnd, imageOptions, null);
                // content place
                view.showContent(textSizeItem.threadContentTextSize,
                        formatSummary(activityData.summary),
                        activityData.place,
                        noUnderlineSpan);
                // button
                bindButton();
                // comment view
                if (threadResult.result.list != null && threadResult.result.list.size() != 0 && threadResult.result.list.get(0).messageList != null && threadResult.result.list.get(0).messageList.size() != 0) {
                    view.setDetailVisible(true);
                    listPresenter.showPosts(threadResult);
                } else {//没有评论的情况，需要隐藏下方评论区域的title
                    view.setDetailVisible(false);
                    // With no comments, clearing the adapter empties the list under the header.
                    view.getThreadListView().setAdapter(null);
                }
            } else {//普通帖
                if (callback != null) {
                    callback.onThreadType(Thread.ThreadType.ORDINARY);
                }
            }
            // Ends loading for both the activity and the ordinary branches, clearing the flag so
            // the next loadData can run.
            hideLoading();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Writes only entries whose ids were set to positive values, which happens only after
            // an activity thread has been shown; both stores use the application's shared Gson.
            if (threadHistory.id > 0) {
                ThreadHistoryStore
                        .recordHistory(activity, threadHistory, BangApplication.getInstance().getGson());
            }
            if (bangHistory.id > 0) {
                BangHistoryStore.recordHistory(activity, bangHistory, BangApplication.getInstance().getGson());
            }
        }

        /**
         * Clears loading so another fetch can start, dismisses the overlay only once per visible
         * load by also clearing visibleFlag, and always ends the list's pull-to-refresh animation.
         */
        private void hideLoading() {
            loading = false;
            if (visibleFlag) {
                visibleFlag = false;
                activity.getPresenter().dismiss();
            }
            view.getThreadListView().stopRefreshing();
        }

        private void notifyThreadInfo(ThreadPostResult.ThreadInfo info) {
            if (callback != null) {
                callback.onThreadInfo(params.tid, info);
            }
        }

        /**
         * Splits the summary on newlines and keeps only non-empty lines, so "a\n\nb" keeps the two
         * lines "a" and "b"; null or empty input gives "" and never null.
         */
        private String formatSummary(String summary) {
            String ret = "";
            if (!TextUtils.isEmpty(summary)) {
                StringBuffer buffer = new StringBuffer("");
                String[] array = summary.split("\n");
                for (String sub : array) {
                    if (!TextUtils.isEmpty(sub)) {
                        buffer.append("");
                        buffer.append(sub);
                        buffer.append("");
                    }
                }
                ret = buffer.append("").toString();
            }
            return ret;
        }

        private void bindButton() {
            // Chooses the badge, label, color and enabled state for the action button from the
            // activity type, sign-up status, end flag and any server label.
            activityType = ThreadPostResult.ThreadActivityType.getType(threadResult.result.threadActivityData.type);
            activityStatus = threadResult.result.threadActivityData.activityStatus;
            String btnText = "";
            // Default label is the cancel-registration text; only the SING_UP branch keeps it, for
            // statuses 0 and 1.
            int textRes = R.string.cancel_my_registration;
            int statusRes = 0;
            int bgColor = enableColor;
            boolean enabled = true;
            switch (activityType) {
                case SING_UP://报名
                    //status 0：审核中 1：报名成功
                    switch (activityStatus) {
                        case 0: {
                            statusRes = R.drawable.img_sign_up_under_review;
                            break;
                        }
                        case 1: {
                            statusRes = R.drawable.img_sign_up_success;
                            break;
                        }
                        case -1:
                        default: {
                            textRes = R.string.I_want_in;
                            statusRes = 0;
                            break;
                        }
                    }
                    // Applied after the status switch, so an ended activity always shows the
                    // disabled color and end label, whatever the status.
                    if (threadResult.result.threadActivityData.isEnd == -1) { // 活动结束 加入按钮不可点击
                        bgColor = disableColor;
                        textRes = R.string.activity_end;
                        enabled = false;
                    }
                    break;
                case GROUP_CHAT://群聊
                    textRes = R.string.check_the_group;
                    break;
                case POST_THREAD://发表
                    textRes = R.string.post_immediately;
                    break;
                case REPLAY_THREAD://回复
                    textRes = R.string.reply_immediately;
                    break;
                // An unknown type sets textRes to 0, so unless the server sends buttonText the
                // button label stays empty.
                default:
                    textRes = 0;
                    break;
            }
            // Text is looked up only for a positive resource id, which keeps the default case from
            // a lookup with id 0.
            if (textRes > 0) {
                btnText = activity.getString(textRes);
            }
            // A server label replaces the computed text and re-enables the button with the normal
            // color, even for an ended sign-up, while the badge stays as chosen.
            if (!TextUtils.isEmpty(threadResult.result.threadActivityData.buttonText)) {
                bgColor = enableColor;
                btnText = threadResult.result.threadActivityData.buttonText;
                enabled = true;
            }
            // The discuss count uses the same totalSize - 1 as the header.
            view.showActionButton(statusRes, threadResult.result.totalSize - 1, bgColor, btnText, enabled);
        }

        @Override
        public void onActionClick() {
            // Logged-out users only get the login prompt; with no loaded result nothing happens.
            if (!BangApplication.getInstance().getCurrentUser().isLogin()) {
                DialogUtils.showNoLoginDialog(
                        activity,
                        activity.getString(R.string.info_see_user_no_login));
            } else if (threadResult != null) {
                String logString = "";
                // Type and status are read again from the latest result, so the click follows the
                // same data as the last bindButton.
                final ThreadPostResult.ThreadActivityData data = threadResult.result.threadActivityData;
                activityType = ThreadPostResult.ThreadActivityType.getType(data.type);
                activityStatus = data.activityStatus;
                switch (activityType) {
                    case SING_UP://报名
                        if (!TextUtils.isEmpty(data.toUrl)) { // 跳到其他页面只本身活动
                            new BrowserActivity.BrowserIntentBuilder(activity, data.toUrl).start();
                        } else {
                            // Without a redirect URL, an ended activity shows a toast instead of
                            // joining or cancelling.
                            if (threadResult.result.threadActivityData.isEnd == -1) {// 活动已经结束
                                Toast.makeText(activity, R.string.tips_activity_has_come_to_an_end, Toast.LENGTH_LONG).show();
                            } else {
                                joinActivity(data, threadResult.result.list.get(0).threadId);
                            }
                        }
                        break;
                    case GROUP_CHAT://群聊
                        // The group info screen opens only from the search callback; the groupId
                        // returned there is not used, and data.targetId is passed instead.
                        CommonUiUtil.searchGroup(activity, String.valueOf(data.targetId), new CommonUiUtil.ResultListener() {
                            @Override
                            public void result(String groupId) {
                                new GroupInfoActivity.IntentBuilder(activity, String.valueOf(data.targetId)).start();
                            }
                        });
                        break;
                    case POST_THREAD://发表
                        if (BangApplication.getInstance().getCurrentUser().isLogin()) {
                            long groupId = data.targetId;
                            String groupName = data.targetName;
                            new CreateThreadActivity.IntentBuilder(activity, groupId, groupName)
                                    .setLabel("")
                                    .setJump(true)
                                    .start();
                        } else {
                            DialogUtils.showNoLoginDialog(
                                    activity, "");
                        }
                        break;
                    case REPLAY_THREAD://回复
                        // ifreply 0 opens the comment thread in reply mode; any other value shows
                        // the posting-banned toast.
                        if (threadResult.result.list.get(0).ifreply == 0) {
                            openThreadActivity(true);
                        } else {
                            Toast.makeText(activity,
                                    R.string.post_thread_ban,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Tracks the click with an empty category and label.
                activity.trackEvent("", logString, "");
            }
        }

        @Override
        public void openThreadActivity(boolean openReply) {
            // Opens the same tid as an ACTIVITY_COMMENT thread, turning reply mode on only when
            // asked; false keeps the builder's own default.
            ThreadActivity.ThreadIntentBuilder builder = new ThreadActivity.ThreadIntentBuilder(activity, params.tid);
            builder.threadType = Thread.ThreadType.ACTIVITY_COMMENT;
            if (openReply) {
                builder.replyMode = true;
            }
            builder.start();
        }

        @Override
        public void openPlace() {
            // Needs a loaded result, since threadResult is read without a null check; the place
            // text goes straight to map navigation.
            MapNavigator.navigateTo(activity, threadResult.result.threadActivityData.place);
        }

        @Override
        public void openForum() {
            // Opens the forum of the first post, and does nothing before the first result arrives.
            if (threadResult != null) {
                ThreadPost post = threadResult.result.list.get(0);
                new ForumActivity.IntentBuilder(activity, post.forumId).start();
            }
        }

        @Override
        public void refresh() {
            // Re-reads the text size setting and redraws the summary, then asks the list to pick
            // up the new size; it needs a loaded result, since threadResult is read directly.
            textSizeItem = AppPreferences.getInstance(activity).getTextSize();
            ThreadPostResult.ThreadActivityData data = threadResult.result.threadActivityData;
            view.showContent(textSizeItem.threadContentTextSize,
                    formatSummary(data.summary),
                    data.place,
                    noUnderlineSpan);
            if (listPresenter != null) {
                listPresenter.release();
            }
        }

        /**
         * Status -1 starts a join through the web page; every other status cancels the current
         * sign-up for params.tid.
         */
        protected void joinActivity(ThreadPostResult.ThreadActivityData data, long tid) {
            // renumber 剩余名额
            if (data.activityStatus == -1) {
                // renumber is the remaining quota: a positive count opens the join page, and 0 or
                // below shows the quota-full toast.
                if (data.renumber > 0) {
                    Intent intent = new BrowserActivity.BrowserIntentBuilder(activity,
                            ApiUrls.actJoinUrl(tid)).createIntent();
                    // Started for a result with the thread screen's request code, so the host
                    // activity can react when the join page closes.
                    activity.startActivityForResult(intent, ThreadActivity.REQUEST_CODE_ACTIVITY);
                } else {
                    Toast.makeText(activity, R.string.tips_the_quota_is_full_of_activity, Toast.LENGTH_SHORT).show();
                }
            } else {
                interactor.cancelActivitySignUp2(
                        params.tid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Result>() {
                            @Override
                            public void onNext(Result result) {
                                // Only state 1 counts as success; it reloads the thread so the
                                // button and badge show the new status.
                                if (result.state == 1) {
                                    activity.showToast(
                                            getString(R.string.tips_success_cancel_join_activity), Toast.LENGTH_LONG);
                                    loadData(true);
                                } else {
                                    // Sends a non-success state into the failure path so both
                                    // cases show the same toast.
                                    onError(null);
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                activity.showToast(
                                        getString(R.string.tips_cancel_join_activity_failed), Toast.LENGTH_LONG);
                            }
                        });
            }
        }
    }


    /**
     * Binds the header views, the bottom button bar and the comment list, and forwards clicks to
     * the presenter.
     */
    public static class ActivityThreadViewImpl
            extends PresenterComponents.ViewPresenter<ActivityThreadPresenter>
            implements
            View.OnClickListener,
            ActivityThreadView {
        /**
         * Empty replacement text used when the summary is rewritten before the address is
         * appended.
         */
        public static final String EMPTY = "";
        public TextView fromView;
        public TextView commentCountView;
        public TextView titleView;
        public TextView timeView;
        public ImageView imageView;
        public ImageView statusImageView;
        public HtmlTextView infoView;
        public View buttonLayout;
        public TextView actionButton;
        public ImageView signUpStatusView;
        public View replyButtonLayout;
        public TextView replyButton;
        public View headView;
        public View contentLayout;
        public View cutline;
        public TextView detailTitleView;
        public ThreadPostViews.FloorViewHolder headerHolder;
        public ThreadListView threadListView;
        private ShareHelper.SharePresenter loadingView;

        /**
         * headerHolder and threadListView are assigned only in refresh(), so they must already be
         * set when these lines run.
         */
        public ActivityThreadViewImpl(BaseActivity activity, View rootView, ThreadInteractor.ThreadUrlBuilder params) {
            super(activity, rootView);
            presenter = new ActivityThreadPresenterImpl(activity, this, params);

            // The header floor presenter draws the main post, and the list presenter shows
            // comments for the activity presenter.
            presenter.setAdapterHolder(headerHolder.presenter);
            presenter.setListPresenter(threadListView.getPresenter());
            // Links back so that a pull-to-refresh on the list calls the activity presenter's
            // loadData.
            threadListView.getPresenter().setActivityView(presenter);
        }

        @Override
        public void refresh() {
            // Inflates the header separately and finds its child views there; only the bottom
            // buttons are looked up in the root view.
            loadingView = new ShareHelper.SharePresenterImpl(activity);
            headView = View.inflate(activity, R.layout.activity_activity_thread_head, null);
            contentLayout = headView.findViewById(R.id.activity_content_layout);
            fromView = (TextView) headView.findViewById(R.id.thread_from);
            commentCountView = (TextView) headView.findViewById(R.id.thread_comment_count);
            titleView = (TextView) headView.findViewById(R.id.thread_title);
            timeView = (TextView) headView.findViewById(R.id.time);
            imageView = (ImageView) headView.findViewById(R.id.activity_image);
            signUpStatusView = (ImageView) headView.findViewById(R.id.sign_up_status);
            statusImageView = (ImageView) headView.findViewById(R.id.activity_status_image);
            cutline = headView.findViewById(R.id.activity_detail_cutline);
            detailTitleView = (TextView) headView.findViewById(R.id.activity_detail_title);
            // Binds the main post floor inside the header.
            headerHolder = new ThreadPostViews.FloorViewHolder(
                    activity,
                    headView.findViewById(R.id.thread_post_header_layout));
            infoView = (HtmlTextView) headView.findViewById(R.id.activity_info_view);

            // The list is built on the same root and gets the header added, so the header scrolls
            // with the comments.
            threadListView = new ThreadListViewImpl(activity, rootView);
            threadListView.addHeader(headView);

            // The button bar lives in the root, outside the scrolling header.
            buttonLayout = findView(R.id.button_layout);
            replyButton = (TextView) findView(R.id.reply_button);
            replyButtonLayout = findView(R.id.reply_button_layout);
            actionButton = (TextView) findView(R.id.action_button);

            // Only these four views get click handling; onClick switches on their ids.
            fromView.setOnClickListener(this);
            commentCountView.setOnClickListener(this);
            replyButtonLayout.setOnClickListener(this);
            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The comment count and the reply bar both open the comment thread without reply mode;
            // only the action button runs the type-specific action.
            switch (v.getId()) {
                case R.id.thread_from:
                    presenter.openForum();
                    break;
                case R.id.thread_comment_count:
                    presenter.openThreadActivity(false);
                    break;
                case R.id.reply_button_layout:
                    // Tracks the reply-bar tap with empty event strings before opening.
                    activity.trackEvent("", "", "");
                    presenter.openThreadActivity(false);
                    break;
                case R.id.action_button:
                    presenter.onActionClick();
                    break;
            }
        }


        @Override
        public void showHeadInfo(String from, int comment, String time) {
            fromView.setText(from);
            commentCountView.setText(String.valueOf(comment));
            timeView.setText(time);
        }

        @Override
        public void showTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void showImage(String url, int status, DisplayImageOptions imageOptions, ImageLoadingListener listener) {
            int imageWidth = BangApplication.getInstance().getDisplayInfo().screenWidth
                    - activity.getResources().getDimensionPixelSize(
                    R.dimen.activity_thread_activity_image_margin);
            // Keeps a 25:14 aspect ratio; a 1000 px width gives 560 px height, and integer
            // division drops any fraction.
            int imageHeight = imageWidth * 14 / 25;
            RelativeLayout.LayoutParams params;
            // The image's existing layout params are edited in place; no new params object is set.
            params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            ImageLoader.getInstance().displayImage(url, imageView, imageOptions, listener);
            // Status 1 hides the status overlay; every other value, including -1, shows it.
            switch (status) {
                case 1:
                    statusImageView.setVisibility(View.GONE);
                    break;
                default:
                    statusImageView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void showImageBitmap(Bitmap bitmap, RelativeLayout.LayoutParams params) {
            imageView.setImageBitmap(bitmap);
            // The bitmap goes to the banner image, and the params go to the status overlay, not to
            // the banner.
            statusImageView.setLayoutParams(params);
        }

        @Override
        public void showContent(int size, String context, String place, ClickableSpan noUnderlineSpan) {
            // The summary and the detail title use the same text size, so a text-size change
            // updates both together.
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            detailTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

            // handle color
            if (!TextUtils.isEmpty(context)) {
                // Finds each font tag that has a color attribute so its color value can be removed
                // and the HTML renders in the default color.
                Pattern pattern = Pattern.compile("<font color=([\\s\\S]*?)>");
                Matcher m = pattern.matcher(context);
                while (m.find()) {
                    String oldTxt = m.group();
                    // Keeps the tag but empties the value, so <font color=#ff0000> becomes <font
                    // color=>.
                    String newTxt = oldTxt.replace(m.group(1), "");
                    // Quoting keeps symbols inside the tag from being read as regex or replacement
                    // syntax; replaceFirst hits the first tag still unchanged, so repeated
                    // identical tags are each rewritten in turn.
                    context = context.replaceFirst(Pattern.quote(m.group()), Matcher.quoteReplacement(newTxt));
                }
            }

            // place
            if (!TextUtils.isEmpty(place)) {
                String newSummay = context.replaceAll("", EMPTY);
                // Appends the formatted address line after the summary, and the span passed below
                // makes it open the map on tap.
                context =
                        new StringBuilder(newSummay).append(
                                formatString(R.string.activity_address_info, place))
                                .toString();
            }
            // Remote images inside the HTML are loaded through the library's remote image getter.
            infoView.setHtmlFromString(context, new HtmlTextView.RemoteImageGetter(), noUnderlineSpan);
        }

        @Override
        public void showActionButton(int res, int replyCount, int bcgColor, String buttonTitle, boolean enabled) {
            // A 0 resource hides the badge; any other id shows that drawable.
            if (res == 0) {
                signUpStatusView.setVisibility(View.GONE);
            } else {
                signUpStatusView.setVisibility(View.VISIBLE);
                signUpStatusView.setImageResource(res);
            }
            actionButton.setBackgroundColor(bcgColor);
            actionButton.setText(buttonTitle);
            actionButton.setEnabled(enabled);
            // The discuss label shows replyCount formatted into its string resource.
            replyButton.setText(formatString(
                    R.string.button_discuss_with_num,
                    replyCount));
        }

        @Override
        public void setDetailVisible(boolean visible) {
            // The divider and the detail title are shown or hidden together, following whether
            // comments exist.
            cutline.setVisibility(visible ? View.VISIBLE : View.GONE);
            detailTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public ThreadListView getThreadListView() {
            return threadListView;
        }

        @Override
        public ShareHelper.SharePresenter getLoadingView() {
            return loadingView;
        }


        @Override
        public void setRecordingVisible(boolean visible) {
            // The content goes INVISIBLE, keeping its space, while the button bar goes GONE and
            // gives up its space.
            contentLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            buttonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The comment list below the header; besides the list contract it takes the header view and
     * ends the refresh animation.
     */
    public interface ThreadListView
            extends PresenterComponents.ListViewContract<ThreadListPresenter> {
        void addHeader(View headView);

        void stopRefreshing();
    }

    /**
     * Fills the comment list, updates its text size and passes pull-to-refresh on to the activity
     * presenter.
     */
    public interface ThreadListPresenter
            extends PresenterComponents.PresenterViewContract<ThreadListView> {
        void showPosts(ThreadPostResult postResult);

        void setActivityView(ActivityThreadPresenter presenter);

        void release();

        /**
         * The flag is passed straight on to ActivityThreadPresenter.loadData.
         */
        void refresh(boolean clear);
    }

    /**
     * Wraps the pull-to-refresh list view and turns pull gestures into refresh calls on its own
     * presenter.
     */
    public static class ThreadListViewImpl
            extends PresenterComponents.ViewPresenter<ThreadListPresenter>
            implements
            ThreadListView,
            PullToRefreshBase.OnRefreshListener<ListView> {
        private PullToRefreshListView listView;
        private ThreadListPresenter listPresenter;

        public ThreadListViewImpl(BaseActivity activity, View rootView) {
            super(activity, rootView);
            // The presenter is created here and returned by getPresenter, so the activity view's
            // wiring reaches this instance.
            listPresenter = new ThreadListPresenterImpl(activity, this);
        }

        @Override
        public void refresh() {
            listView = (PullToRefreshListView) findView(android.R.id.list);
            // Only pulling down from the top triggers a refresh; there is no load-more from the
            // bottom.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(this);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // A null adapter empties the list, as showActivity does when there are no comments.
            listView.setAdapter(adapter);
        }

        @Override
        public ThreadListPresenter getPresenter() {
            return getListPresenter();
        }

        @Override
        public void stopRefreshing() {
            listView.onRefreshComplete();
        }

        @Override
        public void addHeader(View headView) {
            // Added as a header of the inner ListView, so it scrolls together with the posts.
            listView.getRefreshableView().addHeaderView(headView);
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Every pull passes true, which ends in the activity presenter's loadData.
            listPresenter.refresh(true);
        }

        public ThreadListPresenter getListPresenter() {
            return listPresenter;
        }
    }

    /**
     * Turns a thread result into list items and keeps a single adapter that is created once and
     * refilled on each later call.
     */
    public static class ThreadListPresenterImpl
            extends PresenterComponents.BasePresenter<ThreadListView>
            implements ThreadListPresenter {
        /**
         * Created on the first showPosts that gets past the guard; release does nothing before
         * that.
         */
        private PostItemAdapter adapter;
        private ThreadPostResult postResult;
        private ActivityThreadPresenter activityView;

        public ThreadListPresenterImpl(BaseActivity activity, ThreadListView view) {
            super(activity, view);
        }

        @Override
        public void release() {
            if (adapter != null) {
                adapter.refreshTextSize();
            }
        }

        @Override
        public void showPosts(ThreadPostResult postResult) {
            // Returns without changes when the result, its post list or its activity data is
            // missing, leaving the previous items on screen.
            if (postResult == null || postResult.result == null ||
                    postResult.result.list == null || postResult.result.list.size() == 0
                    || postResult.result.threadActivityData == null) {
                return;
            }
            this.postResult = postResult;
            // Items are built from the whole result with the arguments 0 and 1.
            List<ThreadPostItems.ThreadItem> items = ThreadPostItems.buildItems(this.postResult, 0, 1);
            if (items != null && items.size() > 0) {
                // Scans from the end and removes only the last FOOTER item; any earlier footer
                // stays.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).type == ThreadPostItems.ThreadItemType.FOOTER) {
                        items.remove(i);
                        break;
                    }
                }
            }
            // The first call creates the adapter and attaches it to the view; later calls keep
            // that adapter and only replace its items.
            if (adapter == null) {
                adapter = new PostItemAdapter(activity, items);
                view.setAdapter(adapter);
            } else {
                adapter.clearItems();
                adapter.addItems(items);
            }
        }

        @Override
        public void setActivityView(ActivityThreadPresenter activityView) {
            this.activityView = activityView;
        }

        @Override
        public void refresh(boolean scrollTop) {
            // Does nothing until setActivityView has been called, which the activity view does in
            // its constructor.
            if (activityView != null) {
                activityView.loadData(scrollTop);
            }
        }
    }


}
