/*
 * Shows a paged, pull-to-refresh list of courses for one category. The presenter creates the list
 * adapter when it is constructed and hands it to the view. Each request asks for up to 20 courses
 * at the stored offset on an IO thread, with results on the main thread. refresh resets the offset
 * to 0 and loadMore keeps it, and each sets its own flag so hideLoadingState ends only the
 * matching spinner when the request completes or fails. The view passes refresh-layout callbacks
 * to the presenter and gets adapter, empty-state and has-more updates back.
 */
package com.zentania.android.course.component;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.widget.DividerItemDecoration;
import com.zentania.android.course.adapter.CourseCategoryAdapter;
import com.zentania.android.course.pojo.CourseResult;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.BaseActivity;

import rx.Subscriber;

public class CourseListComponent {
    /**
     * Callbacks the presenter makes as pages arrive.
     */
    public interface CourseListViewContract extends MvpView<CourseListPresenterView> {
        void setAdapter(CourseCategoryAdapter adapter);

        void setHasMore(boolean hasMore);

        void setRefreshing(boolean refreshing);

        void setLoadingMore(boolean loadingMore);

        void setEmptyVisible(boolean visible);
    }

    public interface CourseListPresenterView extends Presenter<CourseListViewContract> {
        void setCategoryId(int id);
        void markSignedIn(int courseId);

        /**
         * Both reuse the same request; refresh starts again from offset 0, while loadMore
         * continues from the current offset.
         */
        void refresh();
        void loadMore();
    }

    public static class CourseListPresenter extends BasePresenter<CourseListViewContract> implements CourseListPresenterView {
        private CourseInteractor.CourseRepository interactor;
        private CourseCategoryAdapter adapter;
        private int categoryId = 0;
        /**
         * Offset for the next request; it advances after each non-empty page and refresh resets
         * it.
         */
        private int offset = 0;
        private boolean refreshing = false;
        private boolean loadingMore = false;

        public CourseListPresenter(ViewHost host, CourseListViewContract view) {
            super(host, view);
            onInit();
        }

        @Override
        protected void onInit() {
            interactor = new CourseInteractor.CourseInteractorImpl();
            adapter = new CourseCategoryAdapter((BaseActivity) host.getActivity());
            view.setAdapter(adapter);
        }

        @Override
        public void setHasOptionsMenu(boolean enabled) {
            // The page size is fixed at 20, and handleResult steps the offset by the same 20.
            interactor.getCourses(categoryId, offset, 20)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<CourseResult>() {
                        // The qualified call is needed: an unqualified handleResult here would
                        // resolve to this method and call itself.
                        public void handleResult(CourseResult result) {
                            CourseListPresenter.this.handleResult(result);
                        }

                        @Override
                        public void onCompleted() {
                            // Completion and error both end whichever loading state was started.
                            hideLoadingState();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            hideLoadingState();
                            Toast.makeText(host.getActivity(), "获取课程数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(CourseResult courseResult) {
                            handleResult(courseResult);
                        }
                    });
        }

        private void handleResult(CourseResult result) {
            // A null result or null item list shows the empty view and sets hasMore to true
            // without touching the adapter.
            if (result == null || result.courseItems == null) {
                view.setEmptyVisible(true);
                view.setHasMore(true);
            } else {
                // A page at offset 0 replaces the list; later pages append to it.
                if (result.meta.offset == 0) {
                    adapter.clear();
                }
                if (result.courseItems.size() > 0) {
                    adapter.addAll(result.courseItems);
                    // The next offset comes from the server's offset, not the local one. Example:
                    // a page at meta.offset 40 sets offset to 60, while an empty page leaves
                    // offset unchanged.
                    offset = result.meta.offset + 20;
                    view.setEmptyVisible(false);
                } else {
                    view.setEmptyVisible(true);
                }
                // The value passed becomes true once the adapter holds at least meta.total items:
                // with total 45, 40 items give false and 45 give true.
                view.setHasMore(adapter.getItemCount() >= result.meta.total);
            }
        }

        private void hideLoadingState() {
            if (refreshing) {
                view.setRefreshing(false);
                refreshing = false;
            }
            if (loadingMore) {
                view.setLoadingMore(false);
                loadingMore = false;
            }
        }

        @Override
        public void setCategoryId(int id) {
            this.categoryId = id;
        }

        @Override
        public void refresh() {
            // Resetting first makes this request start from the first page.
            offset = 0;
            refreshing = true;

            setHasOptionsMenu(true);
        }

        @Override
        public void loadMore() {
            // The offset stays where the last page left it, so the next page is requested.
            loadingMore = true;

            setHasOptionsMenu(true);
        }

        @Override
        public void markSignedIn(int courseId) {
            // Only the first item with a matching courseId is flagged; if nothing matches, nothing
            // changes.
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (courseId == adapter.get(i).courseId) {
                        adapter.get(i).isSignin = true;
                        break;
                    }
                }
            }
        }
    }

    public static class CourseListFragmentView extends BaseView<CourseListPresenterView> implements BGARefreshLayout.BGARefreshLayoutDelegate, CourseListViewContract {
        private BGARefreshLayout refreshLayout;
        private RecyclerView recyclerView;
        private View emptyView;
        /**
         * Starts true and is replaced after every page the presenter handles.
         */
        private boolean hasMore = true;

        public CourseListFragmentView(@Nullable ViewHost host, View base) {
            super(host, base);
            presenter = new CourseListPresenter(host, this);
            getTracker();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
            refreshLayout = (BGARefreshLayout) findViewInDecor(R.id.refreshLayout);
            refreshLayout.setBackgroundResource(android.R.color.transparent);
            recyclerView = (RecyclerView) findViewInDecor(R.id.recyclerView);
            emptyView = findViewInDecor(R.id.empty_holder);

            assert host != null;
            // The refresh header needs the host activity as its context, so host must be non-null
            // here.
            cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(host.getActivity(), true);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);

            recyclerView.setLayoutManager(new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(host.getActivity(), 1));
        }

        @Override
        public void getTracker() {
            // Sends refresh-layout callbacks to this view.
            refreshLayout.setDelegate(this);
        }

        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            presenter.refresh();
        }

        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            // While hasMore is true this returns false and skips loadMore; only when it is false
            // is a request made and true returned.
            if (hasMore) {
                return false;
            }
            presenter.loadMore();
            return true;
        }

        @Override
        public void setAdapter(CourseCategoryAdapter adapter) {
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            // true starts the layout's refresh animation and false ends it; setLoadingMore below
            // does the same for the load-more footer.
            if (refreshing) {
                refreshLayout.beginRefreshing();
            } else {
                refreshLayout.endRefreshing();
            }
        }

        @Override
        public void setLoadingMore(boolean loadingMore) {
            if (loadingMore) {
                refreshLayout.beginLoadingMore();
            } else {
                refreshLayout.endLoadingMore();
            }
        }

        @Override
        public void setEmptyVisible(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden empty view takes no layout space.
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
