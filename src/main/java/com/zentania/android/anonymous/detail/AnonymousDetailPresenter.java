/*
 * Drives the detail screen of one anonymous post. It fetches the post, its recommendation info, a
 * short hot-comment list and a paged latest-comment list through the interactor, stores each
 * response in the shared AnonDetailListBuilder, and rebuilds the whole adapter from that builder
 * whenever the list changes. setRange must supply the post id before the reload in
 * setHasOptionsMenu, and onInit and getPresenter must already have created the interactor,
 * builder, item provider and adapter when responses arrive. Row actions from the provider listener
 * lead to deleting, replying, loading nested replies or changing the comment filter and sort,
 * while sendComment, togglePraise, toggleFollow, deletePost and savePhoto serve the screen's own
 * controls. Boolean flags (refreshing, loadingMore, appending, posting, scrollAfterPost,
 * pendingNestLoad) carry state from a request's start to its callbacks, deciding which progress
 * indicator to end and whether a page is merged or replaces the list.
 */
package com.zentania.android.anonymous.detail;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Result;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.anonymous.AnonymousReportActivity;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AnonDetailRecommendResult;
import com.zentania.android.pojo.AnonymousCommentNestingResult;
import com.zentania.android.pojo.AnonymousCommentPostResult;
import com.zentania.android.pojo.AnonymousDetailCommentResult;
import com.zentania.android.pojo.AnonymousDetailMainResult;
import com.zentania.android.pojo.AnonymousFollowPostParam;
import com.zentania.android.pojo.AnonymousNestCommentPostResult;
import com.zentania.android.pojo.AnonymousPraisePostParam;
import com.zentania.android.pojo.CommentPostParam;
import com.zentania.android.pojo.NestCommentPostParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.FileUtil;
import com.evnera.develop.date.TimeFormatUtil;

import java.io.File;
import java.io.IOException;

import org.acra.ACRA;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Each request result is applied in its Subscriber callbacks. Each handler either updates a single
 * view element (post, recommendation, praise, follow) or stores data in detailData and calls
 * refreshView.
 */
public class AnonymousDetailPresenter extends AbstractListPresenter<AnonDetailView, CommentListAdapter, AnonDetailProvider> implements AnonDetailPresenter {

    /**
     * Id of the shown post, set by setRange; used by every post-level request, by analytics and as
     * the default reply target.
     */
    private long tweetId;
    /**
     * Hot-comment cursor from setRange; when above zero it is sent as the cursor argument of the
     * hot-comment request and the builder is told to show the current reply.
     */
    private long hotCursor;
    /**
     * Target of the next reply: 0 before any reply, a comment's timestamp after onReplyClick, and
     * tweetId after resetCommentInput.
     */
    private long replyToId = 0;
    /**
     * Set only to "comment" or "commentNest"; sendComment picks the request to send from it.
     */
    private String commentType = "comment";
    /**
     * Sort value sent with the latest-comment request and copied to the list header text; set by
     * onTagClick and reset to "latest" after a successful post.
     */
    private String sortOrder = "latest";
    /**
     * null asks for all comments; "owner" is set when the host filter is chosen in onUrlClick.
     */
    private String filterOwner = null;
    /**
     * True for a reload that shows the blocking progress dialog; loadComments ends that dialog and
     * clears the flag in onCompleted or onError.
     */
    private boolean refreshing;
    /**
     * True while a comment or reply request is in flight; it blocks new replies and a second send,
     * and is cleared by the post result handlers or by onError.
     */
    private boolean posting;
    /**
     * Page size of the latest-comment request; incrementPage moves offset by the number of
     * comments already held, not by this value.
     */
    private int pageSize3 = 20;
    /**
     * Number of nested replies asked for in each loadNestComments call.
     */
    private int nestPageSize = 40;
    /**
     * Set by incrementPage so the loadComments callbacks stop the load-more footer instead of the
     * pull-to-refresh spinner; cleared by setHasOptionsMenu and finishActivity.
     */
    private boolean loadingMore;
    /**
     * Set after a successful top-level comment so the next replacing load of latest comments moves
     * the list to the header once it is rebuilt.
     */
    private boolean scrollAfterPost;
    private AnonymousInteractor.AnonymousService interactor;
    /**
     * Single source for the list contents: the post item, recommendation, hot and latest comments
     * and their nested replies all live here, and refreshView builds rows only from it.
     */
    private AnonDetailListBuilder detailData;
    /**
     * Set after a successful reply so the nested reload that follows ends with followIfNeeded;
     * cleared on every failed or empty outcome.
     */
    private boolean pendingNestLoad;
    /**
     * Tells applyComments to merge the incoming page into the held comments instead of replacing
     * them.
     */
    private boolean appending;
    /**
     * Start index of the next latest-comment request: 0 for a fresh list, or the number of
     * comments already held when paging.
     */
    private int offset = 0;
    /**
     * Highest page number reached, starting at 1.
     */
    private int pageCount = 1;
    /**
     * Created in onInit and filled with share data only by applyMainResult; getShareView returns
     * it.
     */
    private ShareHelper.ShareView shareManager;
    /**
     * Kept in a field because the scanner client callbacks need it to scan the file and to
     * disconnect.
     */
    private MediaScannerConnection scanConnection;
    /**
     * Comment being replied to; it stays set after the input is reset so applyNestCommentPost can
     * reload that comment's replies.
     */
    private AnonCommentInfo replyTarget;

    public AnonymousDetailPresenter(ViewHost host, AnonDetailView view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        // All three objects must exist before setHasOptionsMenu starts any request, because every
        // load and the share view use them.
        interactor = new AnonymousInteractor.AnonymousServiceImpl();
        detailData = new AnonDetailListBuilder();
        shareManager = new ShareHelper.BaseSharePresenter((BaseActivity) host.getActivity());
    }

    @Override
    public void getPresenter() {

        // The provider and its listener are built here and the adapter wraps them with no initial
        // data; refreshView fills it later, so this must run before any list response arrives.
        itemPresenter = new AnonDetailProviderImpl();
        itemPresenter.setContext(host.getActivity());
        ((AnonDetailProvider) itemPresenter).setListener(new AnonDetailProviderImpl.AnonDetailActionListener() {
            @Override
            public void onItemClick(final int position) {
                // When isYoukeUser is true the login prompt is shown instead of the delete dialog;
                // the same check guards long click and reply.
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                } else {
                    // The main post's row deletes the whole post; a comment row deletes that comment.
                    final boolean mainPost = adapter.getItem(position).getData() instanceof AnonDetailItem;
                    // position and mainPost are captured when the row is tapped; on confirmation a
                    // comment row is read again at that position and its timestamp is sent as the
                    // comment identifier.
                    DialogUtils.showConfirmDialog(host.getActivity(), "确认删除？", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            if (dialogAction == DialogAction.POSITIVE && mainPost) {
                                deletePost();
                            } else if (dialogAction == DialogAction.POSITIVE) {
                                AnonCommentInfo info = (AnonCommentInfo) adapter.getItem(position).getData();
                                deleteComment(info.timestamp);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLongClick(int position) {

                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                } else {
                    // The row data is read as a CommentState, whose id, count and selected fields
                    // drive the nested-reply request; a null row is ignored.
                    CommentState state = (CommentState) adapter.getItem(position).getData();
                    if (state != null) {
                        loadNestComments(state);
                    }
                }
            }

            @Override
            public void onReplyClick(int position) {
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                } else if (!posting) {
                    replyTarget = (AnonCommentInfo) adapter.getItem(position).getData();
                    if (replyTarget != null) {
                        replyToId = replyTarget.timestamp;
                        // Switching to commentNest makes the next sendComment post a nested reply
                        // to replyToId and not a top-level comment.
                        commentType = "commentNest";
                        view.showCommentInput("回复：" + replyTarget.author);
                    }
                }
            }

            @Override
            public void onRefresh() {
                // A refresh from the provider only marks the post followed locally through
                // followIfNeeded; it reloads no comments.
                followIfNeeded();
            }

            @Override
            public void onUrlClick(String url) {
                // Only "all" and "host" change the filter; any other value keeps the current
                // filter but still reloads the first page with the progress dialog.
                if (url.equals("all")) {
                    filterOwner = null;
                } else if (url.equals("host")) {
                    filterOwner = "owner";
                }
                offset = 0;
                refreshing = true;
                loadComments();
            }

            @Override
            public void onTagClick(String url) {
                // The tag value is passed unchanged as the sort order and later becomes the header
                // text; the list restarts at offset 0.
                sortOrder = url;
                offset = 0;
                refreshing = true;
                loadComments();
            }

        });

        adapter = new CommentListAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean has) {
        // After the superclass call, four independent requests start. Their callbacks may arrive
        // in any order, and each one that changes the list rebuilds it from detailData, so partial
        // data shows as soon as it arrives.
        super.setHasOptionsMenu(has);
        // A reload starts the latest comments again from the first page.
        offset = 0;
        loadingMore = false;
        loadMainData();
        loadRecommend();
        loadHotComments();
        loadComments();
    }

    private void loadMainData() {
        // A failure shows a toast and leaves the comment input and share action as they were; a
        // success is passed to applyMainResult.
        interactor.getAnonymousDetail(tweetId).subscribe(new Subscriber<AnonymousDetailMainResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
                Toast.makeText(host.getActivity(), "获取真心话数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(AnonymousDetailMainResult result) {
                handleResult(result);
            }

            private void handleResult(AnonymousDetailMainResult result) {
                applyMainResult(result);
            }
        });
    }

    private void applyMainResult(AnonymousDetailMainResult result) {
        // A null result changes nothing. Otherwise the comment input is enabled and the converted
        // item is stored, where later comment loads write commentCount and the praise and follow
        // handlers read and flip its flags.
        if (result != null) {
            view.setCommentInputEnabled(true);
            detailData.detailItem = result.convert();
            view.setDetailItem(detailData.detailItem);
            // Share data is built, and sharing enabled, only when the response carries share info.
            if (result.share != null) {
                shareManager.getShareData().build(host.getActivity(), result.share.title, result.share.descr, result.share.icon, result.share.url);
                view.setShareEnabled(true);
            }
        }
    }

    private void loadRecommend() {
        // Errors are only logged and reported; the screen works without recommendation info.
        interactor.getDetailRecommend2(tweetId).subscribe(new Subscriber<AnonDetailRecommendResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
            }

            @Override
            public void onNext(AnonDetailRecommendResult result) {
                handleResult(result);
            }

            private void handleResult(AnonDetailRecommendResult result) {
                applyRecommend(result);
            }
        });
    }

    private void applyRecommend(AnonDetailRecommendResult result) {
        // Recommendation info is stored and shown only when present, and goes to the view directly
        // without a list rebuild.
        if (result != null && result.recommendInfo != null) {
            detailData.recommendInfo = result.recommendInfo;
            view.setRecommendInfo(detailData.recommendInfo);
        }
    }

    private void loadHotComments() {
        // Example: hotCursor 12345 sends "12345" as the cursor and sets showCurrentReply, while
        // hotCursor 0 sends null. At most 5 hot comments are requested, from offset 0.
        String sort = null;
        if (hotCursor > 0) {
            sort = String.valueOf(hotCursor);
            detailData.showCurrentReply = true;
        }
        interactor.loadAnonymousDetailComments(tweetId, "hot", null, sort, 5, 0).subscribe(new Subscriber<AnonymousDetailCommentResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
            }

            @Override
            public void onNext(AnonymousDetailCommentResult result) {
                handleResult(result);
            }

            private void handleResult(AnonymousDetailCommentResult result) {
                applyHotComments(result);
            }
        });
    }


    private void applyHotComments(AnonymousDetailCommentResult result) {
        // An empty or missing hot list keeps the hot comments already held and skips the rebuild.
        if (result != null && result.anonymousComments != null && result.anonymousComments.size() > 0) {
            detailData.hotComments = result.anonymousComments;
            refreshView();
        }
    }

    private void loadComments() {
        // The request reads sortOrder, filterOwner, pageSize3 and offset when it starts, so
        // callers set those fields first.
        interactor.loadAnonymousDetailComments(tweetId, sortOrder, filterOwner, null, pageSize3, offset).subscribe(new Subscriber<AnonymousDetailCommentResult>() {
            @Override
            public void onStart() {
                // Only a refreshing load shows the blocking progress dialog; pages and
                // pull-to-refresh rely on the view's own indicators.
                if (refreshing) {
                    ((BaseActivity) host.getActivity()).getPresenter().showProgress();
                }
            }

            @Override
            public void onCompleted() {
                // Branch order matters: refreshing takes precedence over loadingMore, and when
                // neither is set the pull-to-refresh spinner is the one stopped.
                if (refreshing) {
                    ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                    refreshing = false;
                } else if (loadingMore) {
                    view.setLoadingMore(false);
                } else {
                    view.setRefreshing(false);
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
                if (refreshing) {
                    ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                    refreshing = false;
                } else if (loadingMore) {
                    view.setLoadingMore(false);
                } else {
                    view.setRefreshing(false);
                }
                // A failed request clears appending so the next load replaces the list, and clears
                // pendingNestLoad so a later nested reload does not call followIfNeeded.
                if (appending) {
                    appending = false;
                }
                pendingNestLoad = false;
            }

            @Override
            public void onNext(AnonymousDetailCommentResult result) {
                handleResult(result);
            }

            private void handleResult(AnonymousDetailCommentResult result) {
                applyComments(result);
            }
        });
    }

    private void applyComments(AnonymousDetailCommentResult result) {
        if (result != null && result.meta != null && result.anonymousComments != null) {
            // The header avatar is filled only while the avatar view has no drawable, from the
            // meta of the first comment response that carries one.
            if (view.getAvatarView().getDrawable() == null) {
                ImageLoader.getInstance().displayImage(result.meta.headimgurl, view.getAvatarView(), ((AnonDetailProvider) itemPresenter).getReplyAvatarConfig().imageOptions);
                GradientDrawable drawable = (GradientDrawable) host.getActivity().getResources().getDrawable(R.drawable.shape_anonymous_avatar_bg).mutate();
                // The size is set on this drawable's own copy before it is used as the
                // background.
                drawable.setSize(24, 24);
                // The color must be all digits and is read as a decimal number, then written as
                // hex. For example, "16711680" becomes "ff0000" and gives #ff0000, and
                // "4294901760" becomes "ffff0000" and is read as #AARRGGBB. "16777216" becomes
                // "1000000", which has seven digits, so it is skipped and the drawable keeps its
                // own color.
                if (!TextUtils.isEmpty(result.meta.color)) {
                    if (TextUtils.isDigitsOnly(result.meta.color)) {
                        String s = String.format("%06x", Long.parseLong(result.meta.color));
                        // Only 6 or 8 hex digits are accepted because Color.parseColor takes
                        // #RRGGBB or #AARRGGBB. Shorter values are padded with leading zeros, so
                        // "255" gives "0000ff".
                        if (s.length() == 6 || s.length() == 8) {
                            drawable.setColor(Color.parseColor("#" + s));
                        }
                    }
                }
                view.getAvatarView().setBackgroundDrawable(drawable);
            }
            // An empty page after the first means there are no more comments, so a toast is shown
            // and the list is kept. An empty first page that is not appending falls through to the
            // replace branch and empties the latest list.
            if (result.anonymousComments.size() == 0 && offset > 0) {
                Toast.makeText(host.getActivity(), "没有更多的评论了", Toast.LENGTH_SHORT).show();
                appending = false;
            } else if (appending) {
                // A page from incrementPage is added to the comments already held, and the total
                // count is refreshed before the rebuild.
                detailData.addLatestComments(result.anonymousComments);
                detailData.detailItem.commentCount = result.meta.total;
                refreshView();
                appending = false;

            } else {
                // Any other load replaces the latest comments, so a new sort or filter starts a
                // fresh list.
                detailData.latestComments = result.anonymousComments;
                detailData.headerText = sortOrder;
                if (detailData.detailItem != null) {
                    detailData.detailItem.commentCount = result.meta.total;
                }

                refreshView();
                if (scrollAfterPost) {
                    // The list is rebuilt first; 400 ms later the current header's position in the
                    // rebuilt adapter is passed to the view, then scrollAfterPost is cleared and
                    // followIfNeeded runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int pos = ((CommentListAdapter) adapter).indexOfItem(detailData.currentHeader);
                            view.onItemClick4(pos);
                            scrollAfterPost = false;
                            followIfNeeded();
                        }
                    }, 400);
                }

            }

        } else {
            // A response without meta or comments leaves the list unchanged and only clears
            // pendingNestLoad.
            pendingNestLoad = false;
        }
    }

    private void loadNestComments(final CommentState state) {
        // Unlike loadComments, this always shows the blocking progress dialog. state.count goes
        // with nestPageSize to the request, and state.selected is carried to the apply step.
        interactor.loadNestComments(state.id, nestPageSize, state.count).subscribe(new Subscriber<AnonymousCommentNestingResult>() {
            @Override
            public void onStart() {
                ((BaseActivity) host.getActivity()).getPresenter().showProgress();
            }

            @Override
            public void onCompleted() {
                ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
                ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                pendingNestLoad = false;
            }

            @Override
            public void onNext(AnonymousCommentNestingResult result) {
                handleResult(result);
            }

            private void handleResult(AnonymousCommentNestingResult result) {
                applyNestComments(result, state.selected);
            }
        });
    }

    private void applyNestComments(AnonymousCommentNestingResult result, boolean selected) {
        // selected decides whether the replies are attached to the hot or the latest comments in
        // the builder. Only a non-empty result rebuilds the list; any other outcome clears
        // pendingNestLoad.
        if (result != null && result.nestCommentInfoList != null) {
            if (result.nestCommentInfoList.size() > 0) {
                if (selected) {
                    detailData.addHotNestings(result);
                } else {
                    detailData.addLatestNestings(result);
                }
                refreshView();
                // pendingNestLoad is set only by applyNestCommentPost, so followIfNeeded runs here
                // only when this reload comes after a successful reply.
                if (pendingNestLoad) {
                    pendingNestLoad = false;
                    followIfNeeded();
                }
            } else {
                pendingNestLoad = false;
            }
        } else {
            pendingNestLoad = false;
        }
    }

    private void refreshView() {
        // Every change rebuilds the whole list: the adapter is emptied and refilled with the
        // builder's full item list, so builder data, not adapter rows, is what must stay current.
        adapter.clear();
        showItems(detailData.buildItems(host.getActivity()));
    }

    @Override
    public void finishActivity() {
        // offset and loadingMore are reset before the superclass call, as setHasOptionsMenu also
        // does.
        offset = 0;
        loadingMore = false;
        super.finishActivity();
    }

    @Override
    public void incrementPage() {
        super.incrementPage();
        // The next page starts after the comments already held. For example, with 20 loaded,
        // offset becomes 20 and the request asks for pageSize3 more from there.
        offset = detailData.latestComments.size();
        // appending makes applyComments merge the page, and loadingMore makes the callbacks stop
        // the load-more indicator.
        appending = true;
        loadingMore = true;
        // pageCount keeps the highest page reached; getPageCount returns it.
        if (page > pageCount) {
            pageCount = page;
        }
        loadComments();
    }

    @Override
    public boolean isLastPage() {
        return detailData.latestComments != null && detailData.latestComments.size() > 0;
    }

    @Override
    public void setRange(long tweetId, long hotCursor) {
        // Must be called before setHasOptionsMenu, because the four loads read these fields when
        // they start.
        this.tweetId = tweetId;
        this.hotCursor = hotCursor;
    }

    @Override
    public void sendComment(String content) {
        // A second send while one is in flight drops the text and only resets the input to the
        // main hint.
        if (posting) {
            resetCommentInput();
        } else {

            posting = true;
            if (commentType.equals("comment")) {
                CommentPostParam param = new CommentPostParam();
                param.content = content;
                // In this branch replyToId can only be 0 or tweetId, because onReplyClick and
                // resetCommentInput change it together with commentType, so the comment always
                // goes to the post itself.
                param.tweet_id = replyToId == 0 ? tweetId : replyToId;
                interactor.sendComment2(param).subscribe(new Subscriber<AnonymousCommentPostResult>() {
                    @Override
                    public void onStart() {
                        ((BaseActivity) host.getActivity()).getPresenter().showProgress();
                    }

                    @Override
                    public void onCompleted() {
                        ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                        Toast.makeText(host.getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        posting = false;
                        e.printStackTrace();
                        ACRA.getErrorReporter().handleException(e);
                    }

                    @Override
                    public void onNext(AnonymousCommentPostResult result) {
                        handleResult(result);
                    }

                    private void handleResult(AnonymousCommentPostResult result) {
                        applyCommentPost(result);
                    }
                });
            } else if (commentType.equals("commentNest")) {
                NestCommentPostParam param = new NestCommentPostParam();
                param.content = content;
                // replyToId is copied into the request before resetCommentInput below sets it back
                // to tweetId.
                param.retweet_id = replyToId;
                interactor.sendNestComment2(param).subscribe(new Subscriber<AnonymousNestCommentPostResult>() {
                    @Override
                    public void onStart() {
                        ((BaseActivity) host.getActivity()).getPresenter().showProgress();
                    }

                    @Override
                    public void onCompleted() {
                        ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                        Toast.makeText(host.getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        posting = false;
                        e.printStackTrace();
                        ACRA.getErrorReporter().handleException(e);
                    }

                    @Override
                    public void onNext(AnonymousNestCommentPostResult result) {
                        handleResult(result);
                    }

                    private void handleResult(AnonymousNestCommentPostResult result) {
                        applyNestCommentPost(result);
                    }
                });
            }
            // The input is reset as soon as the request starts, not when it succeeds; replyTarget
            // is left in place for applyNestCommentPost.
            resetCommentInput();
        }
    }

    private void resetCommentInput() {
        // This sets the state that makes the next send a top-level comment on the post.
        replyToId = tweetId;
        commentType = "comment";
        view.showCommentInput(host.getString(R.string.anonymous_detail_comment_main_hint));
    }


    @Override
    public ShareHelper.ShareView getShareView() {
        return shareManager;
    }

    @Override
    public void trackShare() {
        AnalyticsHelper.trackEvent("真心话", "分享", String.valueOf(tweetId));
    }

    @Override
    public int getPageCount() {
        // Highest page reached through incrementPage, starting at 1.
        return pageCount;
    }

    @Override
    public void savePhoto() {
        // The public pictures directory is created when it does not exist.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!directory.exists() || directory.isFile())
            directory.mkdirs();

        //use image loader
        File image = ImageLoader.getInstance().getDiskCache().get(detailData.detailItem.image);
        // Only an image already in the ImageLoader disk cache can be saved; a cache miss ends with
        // the failure toast.
        if (image == null) {
            Toast.makeText(host.getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // The name embeds the current time formatted by TimeFormatUtil, with a .jpg extension.
        String fileName = "IMG_JZBAnonymous_" + TimeFormatUtil.formatChineseDateTime(System.currentTimeMillis()) + ".jpg";
        final File target = new File(directory, fileName);
        try {
            FileUtil.copyFile(image.getAbsolutePath(), target.getAbsolutePath());
            //update media store
            scanConnection = new MediaScannerConnection(host.getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    scanConnection.scanFile(target.getAbsolutePath(), "image/jpeg");
                }

                @Override
                public void onScanCompleted(String s, Uri uri) {
                    scanConnection.disconnect();
                    view.setSavingPhoto(false);
                }
            });
            scanConnection.connect();
            // The saving state and success toast follow connect at once, before the scan finishes;
            // an IOException from the copy skips the scanner and shows the failure toast.
            view.setSavingPhoto(true);
            Toast.makeText(host.getActivity(), R.string.save_to_album_success, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(host.getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public AnonDetailProvider getProvider() {
        return (AnonDetailProvider) itemPresenter;
    }

    @Override
    public void toggleFollow() {
        AnonymousFollowPostParam param = new AnonymousFollowPostParam();
        param.tweet_id = tweetId;
        // The request type comes from the current followed flag; the flag itself changes only in
        // applyFollowResult once the server answers.
        param.type = detailData.detailItem.followed ? "unfollow" : "follow";
        AnalyticsHelper.trackEvent("真心话", detailData.detailItem.followed ? "取消关注" : "关注", String.valueOf(tweetId));
        ((AnonDetailProvider) itemPresenter).getInteractor().followAnonymous(param).subscribe(new Subscriber<AnonymousDetailMainResult>() {
            @Override
            public void onStart() {
                // The follow control is hidden during the request and shown again when it
                // ends, whatever the outcome.
                view.setFollowEnabled(false);
                ((BaseActivity) host.getActivity()).getPresenter().showProgress();
            }

            @Override
            public void onCompleted() {
                ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                // An error restores the control here; a normal answer restores it in
                // applyFollowResult, so onCompleted only closes the progress dialog.
                view.setFollowEnabled(true);
                Toast.makeText(host.getActivity(), detailData.detailItem.followed ? "取消失败" : "关注失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
            }

            @Override
            public void onNext(AnonymousDetailMainResult result) {
                handleResult(result);
            }

            private void handleResult(AnonymousDetailMainResult result) {
                applyFollowResult(result);
            }
        });
    }

    @Override
    public void togglePraise() {

        AnonymousPraisePostParam param = new AnonymousPraisePostParam();
        param.tweet_id = tweetId;
        // The model flag and count stay unchanged until the server answers; analytics are recorded
        // only when liking.
        param.type = detailData.detailItem.praised ? "unlike" : "like";
        if (!detailData.detailItem.praised) {
            AnalyticsHelper.trackEvent("真心话", "点赞", "主帖");
        }
        itemPresenter.getInteractor().praiseMain2(param).subscribe(new Subscriber<Result>() {
            @Override
            public void onStart() {
                // The view is updated at once from the model. For example, praised false with
                // count 7 shows liked with 8 straight away; a success later sets the model to true
                // and 8, and an error puts the view back to false and 7.
                view.setPraiseEnabled(false);
                if (detailData.detailItem.praised) {
                    view.setPraiseState(false, detailData.detailItem.praiseCount - 1);
                } else {
                    view.setPraiseState(true, detailData.detailItem.praiseCount + 1);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(host.getActivity(), detailData.detailItem.praised ? "取消失败" : "点赞失败", Toast.LENGTH_SHORT).show();
                view.setPraiseEnabled(true);
                view.setPraiseState(detailData.detailItem.praised, detailData.detailItem.praiseCount);
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
            }

            @Override
            public void onNext(Result result) {
                handleResult(result);
            }

            private void handleResult(Result result) {
                applyPraiseResult(result);
            }
        });

    }


    @Override
    public void commentOnPost() {
        if (!posting) {
            resetCommentInput();
        }
    }

    @Override
    public void reportPost() {
        new AnonymousReportActivity.ReportIntentBuilder(host.getActivity(), tweetId, "tweet").start();
    }

    private void applyPraiseResult(Result result) {
        if (result != null && result.errorCode == 0) {
            // errorCode 0 means success, and the model now matches what onStart already showed.
            detailData.detailItem.praised = !detailData.detailItem.praised;
            if (detailData.detailItem.praised) {
                detailData.detailItem.praiseCount++;
            } else {
                detailData.detailItem.praiseCount--;
            }
            // A successful like on a post not yet followed also marks it followed through
            // followIfNeeded.
            if (detailData.detailItem.praised && !detailData.detailItem.followed) {
                followIfNeeded();
            }
        } else {
            // A non-zero code shows the toast for the attempted action and redraws the unchanged
            // model values.
            Toast.makeText(host.getActivity(), detailData.detailItem.praised ? "取消失败" : "点赞失败", Toast.LENGTH_SHORT).show();
            view.setPraiseState(detailData.detailItem.praised, detailData.detailItem.praiseCount);
        }
        view.setPraiseEnabled(true);
    }

    private void applyFollowResult(AnonymousDetailMainResult result) {
        // A positive id counts as success: the followed flag flips, the view updates and other
        // screens are told through EventBus. The control is re-enabled in every case.
        if (result != null && result.id > 0) {
            //the operation succeeded
            detailData.detailItem.followed = !detailData.detailItem.followed;
            view.setFollowed(detailData.detailItem.followed);
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ANONYMOUS_FOLLOW_SUCCESS));
        } else {
            Toast.makeText(host.getActivity(), detailData.detailItem.followed ? "取消失败" : "关注失败", Toast.LENGTH_SHORT).show();
        }
        view.setFollowEnabled(true);
    }

    private void applyCommentPost(AnonymousCommentPostResult result) {
        // A positive id counts as success: the latest list is reloaded from the start in latest
        // order with the progress dialog, and scrollAfterPost makes applyComments move to the
        // header afterwards. A failure shows the server's message when it has one.
        if (result != null && result.id > 0) {
            sortOrder = "latest";
            offset = 0;
            refreshing = true;
            scrollAfterPost = true;
            loadComments();
        } else {
            String msg = "发送失败";
            if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                msg = result.errorMsg;
            }
            Toast.makeText(host.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        // posting is cleared whether or not the post succeeded.
        posting = false;
    }

    private void applyNestCommentPost(AnonymousNestCommentPostResult result) {
        if (result != null && result.id > 0) {
            // A new CommentState built from replyTarget drives the reload of that comment's
            // replies, and pendingNestLoad makes a successful reload end with followIfNeeded.
            CommentState state = new CommentState();
            state.id = replyTarget.timestamp;
            state.count = replyTarget.level;
            state.selected = replyTarget.deleted;
            pendingNestLoad = true;
            loadNestComments(state);
        } else {
            String msg = "发送失败";
            if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                msg = result.errorMsg;
            }
            Toast.makeText(host.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        posting = false;
    }


    @Override
    public void deletePost() {

        // Errors only close the dialog and are reported; the server's answer is handled by
        // applyDeleteResult.
        interactor.deleteAnonymous2(tweetId).subscribe(new Subscriber<Result>() {
            @Override
            public void onStart() {
                ((BaseActivity) host.getActivity()).getPresenter().showProgress();
            }

            @Override
            public void onCompleted() {
                ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
            }

            @Override
            public void onNext(Result result) {
                handleResult(result);
            }

            private void handleResult(Result result) {
                applyDeleteResult(result);
            }
        });
    }

    private void applyDeleteResult(Result result) {
        if (result != null && result.errorCode == 0) {
            Toast.makeText(host.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            // On success the deletion is broadcast with the post id and the screen is closed.
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ANONYMOUS_DELETE_SUCCESS, tweetId));
            host.getActivity().finish();
        } else {
            String msg = "删除失败";
            if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                msg = result.errorMsg;
            }
            Toast.makeText(host.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteComment(final long timestamp) {
        // The comment is identified by the timestamp taken from its row; the answer is handled by
        // applyDeleteCommentResult.
        interactor.deleteComment2(timestamp).subscribe(new Subscriber<Result>() {
            @Override
            public void onStart() {
                ((BaseActivity) host.getActivity()).getPresenter().showProgress();
            }

            @Override
            public void onCompleted() {
                ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
            }

            @Override
            public void onNext(Result result) {
                handleResult(result);
            }

            private void handleResult(Result result) {
                applyDeleteCommentResult(result);
            }
        });
    }

    private void applyDeleteCommentResult(Result result) {
        if (result != null && result.errorCode == 0) {
            Toast.makeText(host.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            // A successful delete only puts the view into its refreshing state; this method
            // reloads no comments itself.
            view.setRefreshing(true);
        } else {
            String msg = "删除失败";
            if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                msg = result.errorMsg;
            }
            Toast.makeText(host.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void followIfNeeded() {
        // Only local state changes here: followed is set, the view is updated and the follow event
        // is posted, without any follow request. A post that is already followed is left as it is.
        if (!detailData.detailItem.followed) {
            detailData.detailItem.followed = true;
            view.setFollowed(true);
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ANONYMOUS_FOLLOW_SUCCESS));
        }
    }

}
