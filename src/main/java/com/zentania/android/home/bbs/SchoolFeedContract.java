/*
 * Runs a pull-to-refresh, pageable feed as a presenter and a fragment view that reach each other
 * only through the two nested interfaces. Pull gestures on the view's refresh layout call
 * refresh() or loadMore(). Each sets the request mode, the cursor and a pending flag, then goes
 * through setVisible(true), which fetches one page off the main thread and handles it on the main
 * thread. Pages are added to a single adapter that the presenter creates and hands to the view at
 * start-up. The callbacks stop whichever spinner was started and switch between the list and an
 * empty placeholder.
 */
package com.zentania.android.home.bbs;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.widget.DividerItemDecoration;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.home.adapter.SchoolFeedAdapter;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.interactor.DynamicMainInteractor;
import com.zentania.android.model.TabEvent;
import com.daldaza.BaseActivity;

import rx.Subscriber;

/**
 * Only a holder for the contract interfaces and their two implementations; it keeps no state of
 * its own.
 */
public class SchoolFeedContract {

    public interface SchoolFeedPresenter extends LegacyPresenterView<SchoolFeedView> {
        void refresh();
        void loadMore();
    }

    public interface SchoolFeedView extends LegacyViewContract<SchoolFeedPresenter> {
        void showFeed(SchoolFeedAdapter adapter);
        void setRefreshing(boolean refreshing);
        void showEmptyState(boolean empty, boolean has_followed_school);
        void setLoadingMore(boolean loadingMore);
    }

    /**
     * Holds the paging state: the request mode, a cursor taken from the last shown item's id, and
     * a fixed page size of 20.
     */
    public static class SchoolFeedPresenterImpl extends LegacyPresenter<SchoolFeedView> implements SchoolFeedPresenter {
        // 1 = reload from the top, 2 = load more after lastId
        private int refreshing;
        private int lastId;
        private int pageSize;

        private SchoolFeedAdapter adapter;

        /**
         * Only refresh() and loadMore() set these flags, and both subscriber callbacks clear them.
         * They decide which spinner a finished request stops and whether setVisible keeps the mode
         * and cursor already chosen.
         */
        private boolean refreshRequested = false;
        private boolean loadMoreRequested = false;

        private DynamicMainInteractor.Api interactor;

        /**
         * onInitialize runs inside the constructor and calls view.showFeed, so the view passed in
         * must already have found its recycler view.
         */
        public SchoolFeedPresenterImpl(BaseActivity activity, SchoolFeedView view) {
            super(activity, view);
            onInitialize();
        }

        @Override
        protected void onInitialize() {
            refreshing = 1;
            lastId = 0;
            pageSize = 20;
            interactor = new DynamicMainInteractor.ApiImpl();
            adapter = new SchoolFeedAdapter(activity);

            view.showFeed(adapter);
        }

        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            if (!visible) {
                return;
            }
            // A visibility change with no request pending always reloads from the top, dropping
            // any paging cursor left from earlier.
            if (!refreshRequested && !loadMoreRequested) {
                refreshing = 1;
                lastId = 0;
            }
            // Copies the mode for this request, so its callback acts on it even if a later call
            // changes the field first.
            final int mode = refreshing;
            // The fetch runs on the io scheduler and the callbacks on the Android main thread, so
            // the adapter and views are only touched on the UI thread.
            interactor.getFeedList2(refreshing, lastId, pageSize).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<FeedResult>() {
                @Override
                public void onCompleted() {
                    // onCompleted and onError clear the flags in the same way, so a request stops
                    // its spinner whether it succeeds or fails.
                    if (refreshRequested) {
                        view.setRefreshing(false);
                        refreshRequested = false;
                    }
                    if (loadMoreRequested) {
                        view.setLoadingMore(false);
                        loadMoreRequested = false;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (refreshRequested) {
                        view.setRefreshing(false);
                        refreshRequested = false;
                    }
                    if (loadMoreRequested) {
                        view.setLoadingMore(false);
                        loadMoreRequested = false;
                    }

                    // The failure toast is shown after any spinner has been stopped, so a failed
                    // pull does not leave the indicator running.
                    activity.showToast("获取目标校数据失败", Toast.LENGTH_SHORT);
                }

                @Override
                public void onNext(FeedResult result) {
                    handleFeedResult(result);
                }

                public void handleFeedResult(FeedResult result) {
                    // A result with no meta or no object list is treated as a failure. The adapter
                    // is left as it was, and onCompleted still stops the spinner.
                    if (result == null || result.meta == null || result.objects == null) {
                        activity.showToast("获取目标校数据失败", Toast.LENGTH_SHORT);
                        return;
                    }

                    // Only a reload from the top clears the list and updates the empty state and
                    // the tab title. The title is picked by comparing meta.title with a fixed
                    // string.
                    if (mode == 1) {
                        adapter.clear();
                        view.showEmptyState(result.objects.size() <= 0, result.meta.has_followed_school);
                        TabEvent.sendSchoolTabTitleChange("热门学校".equals(result.meta.title) ? "热门学校动态":"目标校动态");
                    }

                    // An empty page shows a toast only when loading more. On a reload from the
                    // top, the empty placeholder set above already covers it.
                    if (result.objects.size() > 0) {
                        adapter.addItems(result.objects);
                    } else {
                        if (mode == 2) {
                            activity.showToast("没有更多内容了", Toast.LENGTH_SHORT);
                        }
                    }

                }
            });
        }

        @Override
        public void refresh() {
            // Setting the flag before setVisible keeps this mode-1 request from being treated as a
            // plain visibility change, and makes its callback stop the refresh spinner.
            refreshing = 1;
            lastId = 0;
            refreshRequested = true;
            setVisible(true);
        }

        @Override
        public void loadMore() {
            // With an empty list there is no cursor, so nothing is requested. Otherwise, if the
            // last of 20 shown items has id 57, the request is getFeedList2(2, 57, 20).
            if (adapter.getItemCount() > 0) {
                refreshing = 2;
                lastId = adapter.getItem(adapter.getItemCount() - 1).id;
                loadMoreRequested = true;
                setVisible(true);
            }
        }
    }

    /**
     * Fragment view that forwards refresh-layout gestures to the presenter and applies the
     * presenter's list, spinner and empty-state updates.
     */
    public static class SchoolFeedViewImpl extends LegacyFragmentView<SchoolFeedPresenter> implements BGARefreshLayout.BGARefreshLayoutDelegate, SchoolFeedView {
        private BGARefreshLayout refreshLayout;
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private View emptyHolder;
        private TextView emptyText;

        /**
         * Set by showEmptyState, so the placeholder text opens the school screen only when a
         * school is followed.
         */
        private boolean canOpenSchool = false;

        public SchoolFeedViewImpl(BaseActivity activity, View view) {
            super(activity, view);
            presenter = new SchoolFeedPresenterImpl(this.activity, this);
            onInitialize();
        }

        @Override
        public void initViews() {
            super.initViews();
            refreshLayout = (BGARefreshLayout)findView(R.id.refresh_school_container);
            cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder delegate = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(activity, true);
            refreshLayout.setRefreshViewHolder(delegate);

            recyclerView = (RecyclerView) findView(R.id.feed_list);
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));

            emptyHolder = findView(R.id.school_empty_holder);
            emptyText = (TextView) findView(R.id.empty_text_desc);
        }

        @Override
        public void onInitialize() {
            // Registering this view as the delegate sends pull-down and pull-up gestures to
            // refresh() and loadMore().
            refreshLayout.setDelegate(this);

            emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does nothing unless the latest empty state reported a followed
                    // school; it then launches the school screen with index 1.
                    if (canOpenSchool) {
                        new TargetSchoolActivity.IntentBuilder(activity).setIndex(1).launch();
                    }
                }
            });
        }

        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshViewHolder) {
            presenter.refresh();
        }

        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            // Returning true is the listener's answer to the layout on a pull-up. It is false
            // when loadMore() requests nothing because the list is empty.
            presenter.loadMore();
            return recyclerView.getAdapter().getItemCount() > 0;
        }

        @Override
        public void showFeed(SchoolFeedAdapter adapter) {
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            // Maps the flag directly onto the layout's begin and end calls; the presenter only
            // ever passes false, to stop the spinner.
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
        public void showEmptyState(boolean empty, boolean has_followed_school) {
            if (has_followed_school) {
                SpannableString spannable = new SpannableString(getString(R.string.feed_school_empty_desc));
                // Colors the characters from index 8 up to but not including 15 of the
                // followed-school message with the text_C1 color.
                spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_C1)), 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emptyText.setText(spannable);
                canOpenSchool = true;
            } else {
                emptyText.setText(getString(R.string.feed_school_empty_desc_no_go));
                canOpenSchool = false;
            }

            // The placeholder and the refresh layout are always shown in turn, so an empty feed
            // hides the list and its pull handle together.
            emptyHolder.setVisibility(empty ? View.VISIBLE : View.GONE);
            refreshLayout.setVisibility(!empty ? View.VISIBLE : View.GONE);
        }
    }
}
