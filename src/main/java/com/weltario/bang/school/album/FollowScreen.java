/*
 * Shows a paged, pull-to-refresh list of the user's followed schools and opens a school's detail
 * screen on tap. FollowView owns the widgets and creates its FollowPresenter. Pulling down calls
 * refresh and pulling up calls loadNextPage. Both go through onVisibilityChanged, which sends a
 * Retrofit request for the current offset with the presenter itself as callback. onResponse fills
 * the adapter and advances offset. Every response and failure ends in hideLoading, which clears
 * the loading flag that blocks a second request while one is in flight.
 */
package com.weltario.bang.school.album;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.LegacyComponents;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.adapter.SchoolFollowAdapter;
import com.weltario.bang.school.model.SchoolFollowResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.interactor.SchoolInteractor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen
 */
public class FollowScreen {

    /**
     * Presenter
     */
    public interface FollowPresenterContract extends LegacyComponents.LegacyLifecycle {
        void refresh();

        void loadNextPage();

        void openSchool(int position);
    }

    public static class FollowPresenter extends LegacyComponents.LegacyPresenter implements FollowPresenterContract, Callback<SchoolFollowResult> {

        private FollowViewContract view;

        /**
         * Offset of the next page to request. When it is zero, the next response replaces the list
         * instead of appending to it.
         */
        private int offset = 0;
        /**
         * Set when a request is sent and cleared by hideLoading. refresh and loadNextPage do
         * nothing while it is true.
         */
        private boolean loading = false;
        /**
         * Makes sure the adapter is handed to the list only once, on the first non-empty page.
         * Later pages just add rows to the same adapter.
         */
        private boolean adapterAttached = false;

        private SchoolFollowAdapter followAdapter;

        private SchoolInteractor.SchoolApi schoolInteractor = BangApplication.getInstance().getInteractors().schoolApi;

        public FollowPresenter(BaseActivity activity, FollowViewContract view) {
            super(activity, view);
            this.view = view;
            int avatarSize = activity.getResources().
                    getDimensionPixelSize(R.dimen.target_school_avatar_size);
            // Avatars are decoded at the fixed avatar size, use the default icon for both the
            // placeholder and the failure image, and are kept in neither the memory nor the disk
            // cache.
            DisplayImageOptions options =
                    activity.buildAvatarDisplayOptions(
                            R.drawable.bang_icon_bang_default,
                            R.drawable.bang_icon_bang_default,
                            avatarSize, avatarSize)
                            .cacheInMemory(false).cacheOnDisk(false)
                            .build();
            followAdapter = new SchoolFollowAdapter(activity, options);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Requests the page at whatever offset the caller left. refresh sets it to zero first,
            // while loadNextPage keeps the advanced value.
            schoolInteractor.getSchoolFollow2(offset, this);
            loading = true;
            // The activity-wide loading indicator is shown only while the pull-to-refresh spinner
            // is active.
            if (view.isRefreshing()) {
                activity.getPresenter().showLoading();
            }
        }


        @Override
        public void onResponse(Call<SchoolFollowResult> call, Response<SchoolFollowResult> response) {
            // A missing body, meta or object list counts as an unsuccessful load. It is reported,
            // the spinners stop, and both offset and the list stay as they were.
            if (response.body() == null || response.body().meta == null || response.body().objects == null) {
                AnalyticsHelper.trackFlag(4, false);
                hideLoading();
                return;
            }

            // A first-page response clears the old rows before anything else, so a refresh never
            // mixes old and new entries, even when it comes back empty.
            if (offset == 0) {
                followAdapter.clear();
            }

            AnalyticsHelper.trackFlag(4, (response.body().objects.size() > 0));

            // An empty first page shows the empty view. An empty later page only shows a toast and
            // leaves offset unchanged, so the next pull asks for the same page again.
            if (response.body().objects.size() == 0) {
                if (offset == 0) {
                    view.setEmptyVisible(true);
                } else {
                    Toast.makeText(activity,
                            R.string.target_school_follow_nomore_school,
                            Toast.LENGTH_SHORT).
                            show();
                }
            } else {
                view.setEmptyVisible(false);
                followAdapter.addAll(response.body().objects);
                if (!adapterAttached) {
                    view.setAdapter(followAdapter);
                    adapterAttached = true;
                }
                // The next offset comes from the server's paging meta, not from the row count. For
                // example, offset 20 with limit 20 gives 40, even if fewer than 20 rows came back.
                offset = response.body().meta.offset + response.body().meta.limit;
            }
            hideLoading();
        }

        @Override
        public void onFailure(Call<SchoolFollowResult> call, Throwable t) {
            hideLoading();
            Toast.makeText(activity, R.string.tips_get_server_data_failed, Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs at the end of every response and failure, so the global indicator, the pull spinner
         * and the loading flag are always reset together.
         */
        private void hideLoading() {
            activity.getPresenter().hideLoading();
            view.completeRefresh();
            loading = false;
        }

        @Override
        public void refresh() {
            if (!loading) {
                // Resetting offset makes onResponse clear the adapter before it adds the new first
                // page.
                offset = 0;
                onVisibilityChanged(true);
            }
        }

        @Override
        public void loadNextPage() {
            if (!loading) {
                onVisibilityChanged(true);
            }
        }

        @Override
        public void openSchool(int position) {
            // The position arrives already shifted past the header row by the view. When getItem
            // yields null, nothing is launched.
            SchoolFollowResult.SchoolDetail item = followAdapter.getItem(position);
            if (item != null) {
                new SchoolDetailActivity.SchoolDetailLauncher(activity, item.id).launch();
            }
        }


    }

    /**
     * View
     */
    public interface FollowViewContract extends LegacyComponents.LegacyViewContract {
        void setAdapter(ListAdapter adapter);

        void setEmptyVisible(boolean visible);

        boolean isRefreshing();

        void completeRefresh();
    }

    public static class FollowView extends LegacyComponents.LegacyView
            implements AdapterView.OnItemClickListener, FollowScreen.FollowViewContract,
            PullToRefreshBase.OnRefreshListener2<ListView> {

        public FollowScreen.FollowPresenterContract presenter;

        private PullToRefreshListView listView;
        private View emptyView;

        public FollowView(BaseActivity activity, View mainView) {
            super(activity, mainView);
            presenter = new FollowScreen.FollowPresenter(activity, this);
        }

        @Override
        public void initViews() {
            listView = (PullToRefreshListView) findView(R.id.followed_school_list);
            emptyView = findView(R.id.followed_school_empty);

            // BOTH lets the list be pulled down to refresh and pulled up for the next page. This
            // view listens for both gestures and for row taps.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(this);
        }

        @Override
        public boolean isRefreshing() {
            return listView.isRefreshing();
        }

        @Override
        public void completeRefresh() {
            listView.onRefreshComplete();
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.getRefreshableView().setAdapter(adapter);
        }

        @Override
        public void setEmptyVisible(boolean visible) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadNextPage();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the pull-to-refresh header takes the first row
            presenter.openSchool(position-1);
        }
    }

}
