/*
 * Runs the comment screen for one school news item as a view and presenter pair nested in a single
 * holder class. The view finds its widgets in refresh(), wires pull-to-refresh, back, touch and
 * reply handlers, and tells whether the soft keyboard is up by comparing the input bar's on-screen
 * bottom with a stored baseline. The presenter fetches comments in pages of 20 through the school
 * API, with work subscribed on the IO scheduler and results observed on the main thread. It pushes
 * counts, the adapter and the empty state back through DiscussView. Every request uses the news id
 * that setNewsId last stored, and posting a comment bumps the local count and then reloads from
 * the first page.
 */
package com.weltario.bang.school.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.school.adapter.SchoolNewsDiscussAdapter;
import com.weltario.bang.school.model.SchoolNewsDiscussResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.widget.DividerItemDecoration;
import com.zentania.android.classroom.ClassRoomCommentActivity;
import com.zentania.android.interactor.SchoolInteractor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the contracts and implementations so the view and presenter share one outer type; it keeps
 * no state of its own.
 */
public class SchoolNewsDiscuss {

    /**
     * Calls the presenter makes to update the screen; in DiscussViewImpl each one changes a single
     * widget or the refresh layout.
     */
    public interface DiscussView extends ComponentView<DiscussPresenter> {
        void setCommentCount(int count);
        void setAdapter(SchoolNewsDiscussAdapter adapter);
        void onKeyboardStateChanged(boolean visible);
        void showEmpty(boolean show);
        void finishRefresh();
        void finishLoadMore();
        EditText getInputEdit();
    }

    /**
     * Acts as the refresh layout's delegate, so pull and load-more gestures reach the presenter
     * through the two BGA callbacks below.
     */
    public static class DiscussViewImpl extends ViewPresenter<DiscussPresenter> implements BGARefreshLayout.BGARefreshLayoutDelegate, DiscussView {

        // ui variables
        private BGARefreshLayout refreshLayout;
        private RecyclerView recyclerView;
        private View emptyView;
        private View inputBar;
        private EditText inputEdit;
        private TextView countView;
        private Button replyButton;

        /**
         * Bottom edge of the root view's visible area, captured the first time the keyboard is
         * reported visible. While it stays 0, the offset is negative and the keyboard always reads
         * as hidden.
         */
        private int keyboardBaseline;
        /**
         * used for calculate keyboard state
         */
        private Rect visibleRect = new Rect();

        /**
         * Offset in pixels above which the keyboard counts as shown. With a baseline of 1920 and
         * an input bar bottom of 1100, the offset is 820, which is over 180, so the keyboard
         * counts as shown.
         */
        private final int keyboardThreshold = 180;


        public DiscussViewImpl(BaseActivity activity, View view) {
            super(activity, view);

            // The presenter is created before bindActions, because the reply and back handlers
            // dereference it.
            presenter = new DiscussPresenterImpl(activity, this);
            // bindActions uses refreshLayout, inputBar and the other views, so refresh() must
            // already have found them; this constructor never calls refresh() itself.
            bindActions();
        }


        @Override
        public void refresh() {
            super.refresh();

            activity.initTitle();
            activity.appTitle.setTitleAndIcon(R.string.school_news_discuss_title, 0);

            // find views
            refreshLayout = (BGARefreshLayout) findView(R.id.refresh_container);
            recyclerView = (RecyclerView) findView(R.id.discuss_list);
            emptyView = findView(R.id.empty_layout);
            inputBar = findView(R.id.discuss_input_bar);
            inputEdit = (EditText) findView(R.id.discuss_input);
            countView = (TextView) findView(R.id.discuss_count);
            // Shows 0 until the first page or a post result sets the real count.
            countView.setText("0");
            replyButton = (Button) findView(R.id.discuss_reply);

            cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(activity, true);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);

            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, 1));
        }

        @Override
        public void bindActions() {
            // Pull-down calls onBGARefreshLayoutBeginRefreshing and scrolling to the end calls
            // onBGARefreshLayoutBeginLoadingMore.
            refreshLayout.setDelegate(this);

            activity.appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
                @Override
                public void onBackClick(View v) {
                    // The result intent carries the presenter's current count under "count", so
                    // the calling screen receives it whether or not a post happened.
                    Intent intent = new Intent();
                    intent.putExtra("count", presenter.getCommentCount());
                    activity.setResult(Activity.RESULT_OK, intent);

                    // When the keyboard is up, the screen asks it to hide and finishes the
                    // activity 500 ms later instead of at once.
                    if (isKeyboardShown()) {
                        KeyboardUtil.hideKeyboard(inputEdit);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, 500);

                    } else {
                        activity.finish();
                    }
                }
            });

            inputEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP from a user for whom isYoukeUser() is true is intercepted.
                    // Returning true consumes it, so the field takes no input and the no-login
                    // dialog shows instead; every other event returns false and is handled
                    // normally.
                    if ((event.getAction() == MotionEvent.ACTION_UP) && AppPreferences.getInstance(activity).isYoukeUser()) {
                        DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
                        return true;
                    }

                    return false;
                }
            });

            // Runs before every frame, so the bar shows the count while the keyboard is down and
            // swaps in the reply button while it is up.
            inputBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (isKeyboardShown()) {
                        countView.setVisibility(View.GONE);
                        replyButton.setVisibility(View.VISIBLE);
                    } else {
                        replyButton.setVisibility(View.GONE);
                        countView.setVisibility(View.VISIBLE);
                    }

                    // Returning true lets the frame draw.
                    return true;
                }
            });

            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only warns with a toast once the text reaches 200 characters; nothing here
                    // trims or blocks further input.
                    if (s.length() >= 200) {
                        activity.showToast("评论最多200字", Toast.LENGTH_SHORT);
                    }
                }
            });

            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check runs at click time, separately from the touch guard on the
                    // input field.
                    if (BangApplication.getInstance().getCurrentUser().isLogin()) {
                        // Trimming means input made only of spaces counts as empty and gets the
                        // prompt toast instead of a post.
                        String content = inputEdit.getText().toString().trim();
                        if (content.length() > 0) {
                            presenter.postComment(content);
                            // The field is cleared as soon as the post is handed to the presenter,
                            // before the server answers.
                            inputEdit.setText("");

                            KeyboardUtil.hideKeyboard(inputEdit);
                        } else {
                            activity.showToast("请先输入评论内容", Toast.LENGTH_SHORT);
                        }
                    } else {
                        DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
                    }
                }
            });

        }

        @Override
        public void onKeyboardStateChanged(boolean visible) {
            if (visible) {
                if (keyboardBaseline <= 0) {
                    rootView.getGlobalVisibleRect(visibleRect);
                    keyboardBaseline = visibleRect.bottom;
                }
            }
        }

        /**
         * Measures into the shared visibleRect, overwriting the root view rect captured for the
         * baseline; the baseline is already copied into an int by then.
         */
        private int getKeyboardOffset() {
            inputBar.getGlobalVisibleRect(visibleRect);
            return keyboardBaseline - visibleRect.bottom;
        }

        /**
         * @return true if keyboard is shown, false otherwise
         */
        private boolean isKeyboardShown() {
            return getKeyboardOffset() > keyboardThreshold;
        }

        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            // Pull-to-refresh restarts from offset 0; finishRefresh stops the indicator when the
            // request completes or fails.
            presenter.refresh();
        }

        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            presenter.loadMore();
            // Returning true keeps the load-more indicator running until finishLoadMore ends it.
            return true;
        }

        @Override
        public void finishRefresh() {
            refreshLayout.endRefreshing();
        }

        @Override
        public void finishLoadMore() {
            refreshLayout.endLoadingMore();
        }

        @Override
        public void setAdapter(SchoolNewsDiscussAdapter adapter) {
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void setCommentCount(int count) {
            countView.setText(String.valueOf(count));
        }

        @Override
        public void showEmpty(boolean show) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public EditText getInputEdit() {
            return inputEdit;
        }
    }


    public interface DiscussPresenter extends PresenterViewContract<DiscussView> {
        void refresh();
        void setListener(ClassRoomCommentActivity.CommentArgs args);
        void setNewsId(long newsId);
        void loadMore();
        void postComment(String content);
        int getCommentCount();
    }

    public static class DiscussPresenterImpl extends BasePresenter<DiscussView> implements DiscussPresenter {

        /**
         * Source of both the paged comment query and the comment post.
         */
        private SchoolInteractor.SchoolApi discussService;

        private DisplayImageOptions avatarOptions;

        /**
         * Offset for the next page request, equal to the number of comments loaded so far;
         * refresh() resets it to 0.
         */
        protected int loadedCount = 0;
        protected final int pageSize = 20;

        protected SchoolNewsDiscussAdapter adapter;

        private long newsId;
        /**
         * Last total reported by the server, or that total plus one per successful post since.
         */
        protected int commentCount;

        /**
         * Guards setAdapter so the same adapter is attached to the list only once, on the first
         * non-empty page.
         */
        protected boolean adapterBound = false;
        protected boolean refreshing = false;
        protected boolean loadingMore = false;


        /**
         * The constructor calls onDetach(), which here builds the service reference, avatar
         * options and adapter, so they exist before any request.
         */
        public DiscussPresenterImpl(BaseActivity activity, DiscussView view) {
            super(activity, view);


            onDetach();

        }

        @Override
        public void setNewsId(long newsId) {
            this.newsId = newsId;
        }

        /**
         * Builds avatar display options at the app's avatar size, with the default circle drawable
         * for both placeholder and failure, and a new adapter that uses them.
         */
        @Override
        protected void onDetach() {
            discussService = BangApplication.getInstance().getInteractors().schoolApi;

            int size = BangApplication.getInstance().getDisplayInfo().avatarSize;
            avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                    R.drawable.icon_avatar_default_circle, size, size).build();
            adapter = new SchoolNewsDiscussAdapter(activity, avatarOptions);
        }

        @Override
        public void refresh() {
            // The offset is reset before the fetch so showResult treats the page as the first one
            // and replaces the list.
            loadedCount = 0;
            refreshing = true;
            setUserVisible(true);
        }

        @Override
        public void loadMore() {
            // loadedCount is left unchanged, so the request asks for the page after the comments
            // already shown.
            loadingMore = true;
            setUserVisible(true);
        }

        @Override
        public void postComment(String content) {
            // Shows the activity-level loading indicator for the whole post, and hides it on
            // completion or error.
            discussService.commitNewsDiscuss2(newsId, content).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Subscriber<SchoolNewsDiscussResult.DiscussItem>() {
                @Override
                public void onStart() {
                    activity.getPresenter().showLoading();
                }

                @Override
                public void onCompleted() {
                    activity.getPresenter().hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    activity.getPresenter().hideLoading();
                    activity.showToast("评论失败", Toast.LENGTH_SHORT);
                }

                @Override
                public void onNext(SchoolNewsDiscussResult.DiscussItem item) {
                    // An empty errorMsg means success; any other text is shown as a toast and the
                    // count is left unchanged.
                    if (TextUtils.isEmpty(item.errorMsg)) {
                        commentCount++;
                        view.setCommentCount(commentCount);

                        // After a success the list reloads from the first page, and the server
                        // total from that page then replaces the incremented count.
                        refresh();
                    } else {
                        activity.showToast(item.errorMsg, Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        @Override
        public int getCommentCount() {
            return commentCount;
        }

        @Override
        public void setListener(ClassRoomCommentActivity.CommentArgs args) {

        }

        @Override
        public void setUserVisible(boolean visible) {
            // Each call issues one page request for newsId at offset loadedCount, pageSize 20,
            // whether it comes from refresh, loadMore or a caller making the screen visible.
            super.setUserVisible(visible);

            discussService.getNewsDiscuss(newsId, loadedCount, pageSize)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<SchoolNewsDiscussResult>() {
                        @Override
                        public void onStart() {
                            // The full-screen loading indicator is used only for fetches that did
                            // not start from refresh or load-more, since those already show the
                            // layout's own indicator.
                            if (!refreshing && !loadingMore) activity.getPresenter().showLoading();
                        }

                        @Override
                        public void onCompleted() {
                            if (!refreshing && !loadingMore) activity.getPresenter().hideLoading();

                            // Ending the indicator and clearing the flag together lets the next
                            // fetch choose its loading style correctly.
                            if (refreshing) {
                                view.finishRefresh();

                                refreshing = false;
                            }

                            if (loadingMore) {
                                view.finishLoadMore();

                                loadingMore = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The hide check runs before the flags are cleared, so it matches the
                            // earlier decision in onStart.
                            if (!refreshing && !loadingMore) activity.getPresenter().hideLoading();

                            if (refreshing) {
                                view.finishRefresh();

                                refreshing = false;
                            }

                            if (loadingMore) {
                                view.finishLoadMore();

                                loadingMore = false;
                            }

                            // A failed fetch leaves the list and loadedCount as they were, so the
                            // next load-more asks for the same offset again.
                            activity.showToast(getString(R.string.tips_get_server_data_failed), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onNext(SchoolNewsDiscussResult result) {
                            showResult(result);
                        }
                    });
        }

        /**
         * Handles four cases. A non-empty page is shown and counted. An empty first page shows the
         * empty view. An empty later page shows an end-of-list toast. A missing meta or item list
         * shows a failure toast.
         */
        protected void showResult(SchoolNewsDiscussResult result) {
            if (result.meta != null && result.discussItems != null) {
                if (result.discussItems.size() > 0) {
                    commentCount = result.meta.total;
                    view.setCommentCount(commentCount);

                    // A first page (loadedCount 0) replaces whatever the adapter held, which is
                    // how refresh and post-then-reload avoid duplicate rows.
                    if (loadedCount == 0) {
                        view.showEmpty(false);

                        adapter.clear();
                        adapter.addAll(result.discussItems);
                    } else {
                        adapter.addAll(result.discussItems);
                    }

                    // With 20 comments loaded and a page of 15 returned, loadedCount becomes 35,
                    // so the next request starts at offset 35.
                    loadedCount += result.discussItems.size();

                    if (!adapterBound) {
                        view.setAdapter(adapter);

                        adapterBound = true;
                    }

                } else {
                    // An empty page after earlier pages only signals the end; the list and count
                    // stay as they are.
                    if (loadedCount > 0) {
                        activity.showToast("已显示所有评论", Toast.LENGTH_SHORT);
                    } else {
                        // An empty first page clears old rows and still takes the server total, so
                        // the counter can drop to 0.
                        adapter.clear();
                        commentCount = result.meta.total;
                        view.setCommentCount(commentCount);
                        view.showEmpty(true);
                    }
                }
            } else {
                // Without meta or items, the message depends on whether anything was loaded
                // before, and the adapter is not touched.
                if (loadedCount > 0) {
                    activity.showToast(getString(R.string.has_no_more_posts), Toast.LENGTH_SHORT);
                } else {
                    activity.showToast(getString(R.string.tips_get_server_data_failed), Toast.LENGTH_SHORT);
                }
            }
        }
    }

}
