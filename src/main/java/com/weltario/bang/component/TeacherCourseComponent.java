/*
 * Loads a teacher's courses in pages of 20 into a RecyclerView inside a BGARefreshLayout.
 * TeacherCourseView binds the layout and the list, then hands pull-down and load-more events to
 * TeacherCoursePresenter. The presenter fetches through PersonalInteractor with RxJava and fills
 * the adapter it created and gave to the view. Its offset, refreshing and loadingMore fields are
 * shared state: refresh resets the offset to 0, load-more keeps it, and the two flags decide
 * whether the activity-wide loading indicator or the layout's own indicator is shown and ended.
 * setTeacherId has to be called before the first fetch, because every request is made for that id.
 */
package com.weltario.bang.component;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.weltario.bang.mycenter.adapter.UserTeacherCourseListAdapter;
import com.weltario.bang.mycenter.model.UserTeacherCourseResult;
import com.weltario.bang.widget.DividerItemDecoration;
import com.zentania.android.interactor.PersonalInteractor;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.BaseActivity;

public class TeacherCourseComponent {
    /**
     * Owns the course adapter and the paging state; setHasOptionsMenu is the method that issues
     * the course request.
     */
    public static class TeacherCoursePresenter extends BasePresenter<TeacherCourseViewContract> implements TeacherCoursePresenterContract{
        private UserTeacherCourseListAdapter adapter;
        private PersonalInteractor.PersonalApi interactor;
        public TeacherCoursePresenter(ViewHost host, TeacherCourseViewContract view) {
            super(host, view);
            onInit();
        }

        @Override
        protected void onInit() {
            interactor = new PersonalInteractor.PersonalApiImpl();
            adapter = new UserTeacherCourseListAdapter((BaseActivity) host.getActivity());
            // The adapter is attached here, so the view's courseList has to exist already when the
            // presenter is constructed.
            view.setAdapter(adapter);
        }

        /**
         * Next request offset; it starts at 0 and advances with each non-empty page.
         */
        private int offset = 0; // 偏移量
        private boolean refreshing = false; // 是否刷新
        private boolean loadingMore = false; // 是否加载更多
        @Override
        public void setHasOptionsMenu(boolean hasOptionsMenu) {
            // Requests 20 courses from the current offset for teacherId; the work runs on the io
            // scheduler and results arrive on the main thread.
            interactor.getTeacherCourses(teacherId, offset, 20)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new rx.Subscriber<UserTeacherCourseResult>() {

                        @Override
                        public void onStart() {
                            // The activity-wide indicator is used only for plain loads, because
                            // refresh and load-more already show the layout's own indicator.
                            if (!refreshing && !loadingMore) {
                                ((BaseActivity) host.getActivity()).getPresenter().showLoading();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            // A failure ends the indicators and shows a toast; offset and existing
                            // rows stay as they were.
                            Toast.makeText(host.getActivity(), "获取老师课程失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(UserTeacherCourseResult userTeacherCourseResult) {
                            handleResult(userTeacherCourseResult);
                        }

                    });

        }

        private void handleResult(UserTeacherCourseResult result) {
            if (result != null && result.courseItems != null) {
                // A page at offset 0 is the first page, so it replaces the list; later pages
                // append to it.
                if (result.meta.offset == 0) { // 刷新
                    adapter.clear();
                }
                if (result.courseItems.size() > 0) {
                    adapter.addAll(result.courseItems);
                    // The next offset follows the server's offset: a page at offset 20 that has
                    // items sets it to 40, while an empty page leaves it unchanged.
                    offset = result.meta.offset + 20;
                }
                // The flag becomes true once the adapter holds at least meta.total rows, for
                // example 40 rows of a total of 40; the view then answers load-more requests with
                // false.
                view.setLoadMoreEnabled(adapter.getItemCount() >= result.meta.total);
            }
        }

        private void hideLoading() {
            // Mirrors onStart: the global indicator is hidden only in the case where it was shown,
            // that is, when neither flag is set.
            if (!refreshing && !loadingMore) {
                ((BaseActivity) host.getActivity()).getPresenter().hideLoading();
            }

            // Ends the matching layout indicator and resets its flag, so the next plain load uses
            // the global indicator again.
            if (refreshing) {
                view.showRefreshing(false);
                refreshing = false;
            }
            if (loadingMore) {
                view.showLoadMore(false);
                loadingMore = false;
            }
        }

        private String teacherId; // 老师ID
        @Override
        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        @Override
        public void refresh() {
            offset = 0;
            // Set before the request so that onStart skips the global indicator.
            refreshing = true;
            setHasOptionsMenu(true);
        }

        @Override
        public void loadMore() {
            // The offset is not reset, so the request continues after the last loaded page.
            loadingMore = true;
            setHasOptionsMenu(true);
        }

    }


    /**
     * Binds the refresh layout and the course list and forwards refresh events; loadMoreEnabled
     * holds what the presenter last computed.
     */
    public static class TeacherCourseView extends BaseView<TeacherCoursePresenterContract>
            implements BGARefreshLayout.BGARefreshLayoutDelegate, TeacherCourseViewContract {

        private BGARefreshLayout refreshLayout;
        private RecyclerView courseList;

        public TeacherCourseView(@android.support.annotation.Nullable ViewHost host, View root) {
            super(host, root);
            // setRefreshListener needs refreshLayout, which onPayClick assigns.
            presenter = new TeacherCoursePresenter(host, this);
            setRefreshListener();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();

            // Finds both views in the decor by id, then sets a normal refresh header, a vertical
            // linear layout and a divider decoration.
            refreshLayout = (BGARefreshLayout) findViewInDecor(R.id.refreshContainer);
            courseList = (RecyclerView) findViewInDecor(R.id.teacherCourseList);

            // 设置下拉刷新的样式
            assert host != null;
            refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(host.getActivity(), true));
            courseList.setLayoutManager(new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
            courseList.addItemDecoration(new DividerItemDecoration(host.getActivity(), 1));
        }

        public void setRefreshListener() {
            refreshLayout.setDelegate(TeacherCourseView.this);
        }

        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            // 刷新
            presenter.refresh();
        }

        private boolean loadMoreEnabled = true;
        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            // 加载更多
            if (loadMoreEnabled) {
                // Returning false tells the layout that no load-more is running; the true branch
                // starts presenter.loadMore, and the layout stays in its load-more state until
                // showLoadMore(false).
                return false;
            } else {
               presenter.loadMore();
                return true;
            }
        }

        @Override
        public void setAdapter(UserTeacherCourseListAdapter adapter) {
            courseList.setAdapter(adapter);
        }

        @Override
        public void setLoadMoreEnabled(boolean loadMoreEnabled) {
            this.loadMoreEnabled = loadMoreEnabled;
        }

        @Override
        public void showRefreshing(boolean show) {
            // Drives the layout's refresh indicator; the presenter calls this with false once a
            // refresh ends.
            if (show) {
                refreshLayout.beginRefreshing();
            } else {
                refreshLayout.endRefreshing();
            }
        }

        @Override
        public void showLoadMore(boolean show) {
            if (show) {
                refreshLayout.beginLoadingMore();
            } else {
                refreshLayout.endLoadingMore();
            }
        }
    }


    public interface TeacherCoursePresenterContract extends Presenter<TeacherCourseViewContract> {
        void setTeacherId(String teacherId);

        void refresh();

        void loadMore();
    }


    public interface TeacherCourseViewContract extends MvpView<TeacherCoursePresenterContract> {

        void setAdapter(UserTeacherCourseListAdapter adapter);

        void setLoadMoreEnabled(boolean loadMoreEnabled);

        void showRefreshing(boolean show);

        void showLoadMore(boolean show);
    }
}
