/*
 * Drives a paged list of course comments and the form for posting a new one. Loading is started
 * through setHasOptionsMenu, which refresh and increasePage both call after setting offset or a
 * loading flag. loadComments fetches 20 comments from offset on the IO scheduler and hands the
 * result on the main thread to onCommentsLoaded, which rebuilds or appends adapter rows, and
 * finishLoading then closes whichever header or footer was active. submit checks the rating and
 * text, posts through the interactor, and when a positive comment id comes back it refreshes the
 * list from offset 0.
 */
package com.zentania.android.chat.component.coursecomment;

import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.ClassRoomCommentAddResult;
import com.zentania.android.pojo.ClassRoomCommentPostData;
import com.zentania.android.pojo.ClassRoomCommentResult;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.util.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 课程评论页面的p层逻辑
 */
public class CourseCommentPresenterImpl
        extends BaseRecyclerPresenter<CourseCommentView, CourseCommentAdapter, CourseCommentConfig, CourseCommentItemModel>
        implements CourseCommentWriteViewHolder.OnSubmitListener, CourseCommentPresenter {

    protected CourseInteractor.CourseRepository interactor;

    /**
     * Offset of the next page to request; reset to 0 by refresh and raised by 20 only when a page
     * returns at least one comment.
     */
    protected int offset = 0;

    protected boolean refreshing = false;

    protected boolean loadingMore = false;

    /**
     * Staging list: rows are gathered here, given to the adapter with addItems, then cleared after
     * each non-empty page.
     */
    protected List<CourseCommentItemModel> comments;

    /**
     * Must be set through setCourseId before the first load, since both the fetch and the posted
     * comment use this id.
     */
    protected long courseId;

    public CourseCommentPresenterImpl(ViewHost viewHost, CourseCommentView view) {
        super(viewHost, view);
    }

    @Override
    protected void onInit() {
        super.onInit();
        interactor = BangApplication.getInstance().getInteractors().courseRepository;
        comments = new ArrayList<>();
    }

    @Override
    public void initViews() {
        environment = new CourseCommentConfig();
        environment.attach(host.getActivity());
        environment.submitListener = this;
        // Starts with no items; every row comes later from onCommentsLoaded.
        adapter = new CourseCommentAdapter(host.getActivity(), null, environment);
        view.setAdapter(adapter);
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);
        // Doubles as the load trigger, so every call, including those from refresh and
        // increasePage, starts a new fetch.
        loadComments();
    }

    /**
     * 加载评论列表
     */
    protected void loadComments() {
        // The page size of 20 must match the step of 20 in onCommentsLoaded and the divisor in
        // isPageFull.
        interactor.getCourseCommentsById(courseId, offset, 20)
                .compose(SchedulerTransformers.<ClassRoomCommentResult>ioToMain())
                .subscribe(new Subscriber<ClassRoomCommentResult>() {
                    @Override
                    public void onCompleted() {
                        // Called on both completion and error, so the header or footer closes
                        // whichever way the request ends.
                        finishLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishLoading();
                        Toast.makeText(host.getActivity(), "获取评价数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ClassRoomCommentResult result) {
                        onCommentsLoaded(result);
                    }
                });
    }

    /**
     * 评论加载
     *
     * @param result
     */
    protected void onCommentsLoaded(ClassRoomCommentResult result) {
        if (result != null && result.commentList != null) {
            // 首页加载说明需要刷新
            if (result.meta.offset == 0) {

                assert adapter != null;
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                comments.clear();
                comments.add(new CourseCommentItem(CourseCommentAdapter.TYPE_WRITE));

                if (result.commentList.size() > 0) {
                    comments.add(new CourseCommentItem(CourseCommentAdapter.TYPE_DIVIDER));
                } else {
                    adapter.addItems(comments);
                }
            }

            if (result.commentList.size() > 0) {
                // Later pages are set apart from earlier ones by an indented divider row.
                if (result.meta.offset > 0) {
                    comments.add(new CourseCommentItem(CourseCommentAdapter.TYPE_INDENTED_DIVIDER));
                }

                comments.addAll(result.getRecyclerViewDataList());
                assert adapter != null;
                adapter.addItems(comments);
                adapter.notifyDataSetChanged();
                // Clearing keeps the next page from re-adding these rows through this list.
                comments.clear();

                offset += 20;
            } else if (result.meta.offset > 0) {
                Toast.makeText(host.getActivity(), "已显示所有评价", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(host.getActivity(), "获取评价数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void finishLoading() {
        if (refreshing) {
            view.setHeaderEnabled(false);
            refreshing = false;
        }

        if (loadingMore) {
            view.setFooterEnabled(false);
            loadingMore = false;
        }
    }

    @Override
    public void refresh() {
        // Resetting to 0 makes the response carry offset 0, so onCommentsLoaded rebuilds the list
        // from scratch.
        offset = 0;
        refreshing = true;
        setHasOptionsMenu(true);
    }

    /**
     * Subtracts the non-comment rows. Example: a first page of 5 comments with offset 20 gives 7 -
     * 2 = 5, so the page is not full. A first page of 20 gives 22 - 2 = 20, so it is full.
     */
    @Override
    public boolean isPageFull() {
        // The write row, the first divider and one indented divider per later page are not
        // comments, so they are left out of the count.
        return adapter.getItemCount() - (offset / 20 + 1) >= 20;
    }

    @Override
    public void increasePage() {
        // Sets the flag before loading, so finishLoading knows to close the footer.
        loadingMore = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public void setLoadingMore(boolean finished) {
        assert adapter != null;
        adapter.setFinished(finished);
    }

    @Override
    public void submit(int rating, String comment) {
        // Nothing is checked or sent unless checkLogin passes. The checks then run in order: a
        // rating of at least 1, non-empty text, and at least 8 characters. For example, a
        // 3-character comment is rejected.
        if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
            if (rating < 1) {
                Toast.makeText(host.getActivity(), "请选择评价星级", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(comment)) {
                Toast.makeText(host.getActivity(), "请输入评价内容", Toast.LENGTH_SHORT).show();
            } else if (comment.length() < 8) {
                Toast.makeText(host.getActivity(), "评价内容至少8个字", Toast.LENGTH_SHORT).show();
            } else {
                final ClassRoomCommentPostData data = new ClassRoomCommentPostData();
                data.type = "course";
                data.id = String.valueOf(courseId);
                data.rating = rating;
                data.content = comment;

                // 课程评价
                postComment(data);

                // 记录事件
                AnalyticsHelper.trackEvent("03_学堂", "课程评价", "提交");
            }


        }
    }

    /**
     * 课程评论提交
     *
     * @param data 评论数据对象
     */
    protected boolean postComment(ClassRoomCommentPostData data) {
        // The request runs asynchronously, so the returned true says nothing about success; the
        // outcome arrives in onCommentPosted or onError.
        interactor.submitCourseComment2(data)
                .compose(SchedulerTransformers.<ClassRoomCommentAddResult>ioToMain())
                .subscribe(new Subscriber<ClassRoomCommentAddResult>() {
                    @Override
                    public void onStart() {
                        // onStart runs at subscription, before the request returns anything.
                        Toast.makeText(host.getActivity(), "正在评价请稍后", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(host.getActivity(), "评价课程失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ClassRoomCommentAddResult result) {
                        onCommentPosted(result);
                    }
                });
        return true;
    }

    protected void onCommentPosted(ClassRoomCommentAddResult result) {
        // A commentId above 0 counts as success. The adapter is then marked finished, row 0 (the
        // write row) is redrawn, and the list scrolls up and reloads from offset 0.
        if (result != null && result.commentId > 0) {
            assert adapter != null;
            adapter.setFinished(true);
            adapter.notifyItemChanged(0);
            view.scrollToTop();
            // Reload course comments
            refresh();
        } else {
            Toast.makeText(host.getActivity(), "评价课程失败", Toast.LENGTH_SHORT).show();
        }
    }
}
