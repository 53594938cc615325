/*
 * Drives a school's reputation page: a radar chart of rating items with an average score, hot and
 * newest sort tabs, and a paged review list with pull-to-refresh, load-more, sharing and a
 * write-review entry. ReputationViewImpl owns the widgets and forwards clicks and refresh-layout
 * callbacks to ReputationPresenterImpl. The presenter keeps the paging and sort state and starts
 * every fetch through setUserVisible(true). It is also the Retrofit callback, and each response or
 * failure is turned into calls back on the view. Page-level data such as the chart, score and
 * write-review label is applied only when the reply is for offset 0, while list rows are appended
 * for every non-empty page.
 */
package com.weltario.bang.school.album;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickyNavLayout;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.school.SchoolReviewActivity;
import com.weltario.bang.school.adapter.SchoolReputationAdapter;
import com.weltario.bang.school.model.SchoolReputationResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.widget.DividerItemDecoration;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zentania.android.component.ShareHelper.BaseSharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenterImpl;
import com.zentania.android.interactor.SchoolInteractor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.view.RatingBarView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *   Description :   学校详情页的口碑点评
 */
public class SchoolReputation {

    /**
     * 口碑页面的View接口
     */
    public interface ReputationView extends
            ComponentView<ReputationPresenter> {

        /**
         * Called with 0 to hide the chart caption, or with a positive review count to show it.
         */
        void showChartDescribe(int count);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void setAdapter(SchoolReputationAdapter reviewAdapter);

        void showRadarChart(RadarData data, List<String> describe);

        void setWriteReviewText(boolean reviewed);

        void showCount(int count);

        void showEmpty(boolean show);

        void hideCount();

        void beginRefreshing();

        void setSortTab(int sort);

        void endRefreshing();

        /**
         * Shows the average score both as text and on the star bar.
         */
        void showReviewValue(float v);
    }

    /**
     * Actions the view asks of the page; the implementation records the paging and sort state
     * these calls change.
     */
    public interface ReputationPresenter extends
            PresenterViewContract<ReputationView> {

        void refresh();

        void sortBy(int sort);

        void reloadAfterSwitch(boolean isReSort);

        void loadMore();

        void writeReview();

        void resetSortTab();
    }

    /**
     * Looks up the page widgets, styles the radar chart and wires the title share icon, the sort
     * tabs, the write button and the refresh layout to the presenter.
     */
    public static class ReputationViewImpl extends ViewPresenter<ReputationPresenter> implements
            View.OnClickListener,
            BGARefreshLayout.BGARefreshLayoutDelegate,
            ReputationView {

        /**
         * Share panel for this school's reputation page; refresh, copy-link and open-in-browser
         * entries are turned off in initComponent.
         */
        private SharePresenter sharePresenter;
        private BGARefreshLayout refreshLayout;
        private BGAStickyNavLayout stickyNavLayout;
        private RecyclerView reviewList;
        private RatingBarView ratingBar;
        private TextView writeReviewButton;
        private TextView reviewValueText;
        private TextView chartDescribeText;
        private TextView reviewHotButton;
        private TextView reviewNewButton;
        private TextView reviewCountText;

        private RadarChart radarChart;
        private ImageView noDataImage;
        private TextView noDataText;

        private AppTitle titleBar;

        /**
         * The presenter is created before bindActions, because the click handlers wired there call
         * into it.
         */
        public ReputationViewImpl(BaseActivity activity, View rootView, int schoolId) {
            super(activity, rootView);
            presenter = new ReputationPresenterImpl(this.activity, this, schoolId);
            initComponent(schoolId);
            bindActions();
        }

        private void initComponent(int schoolId) {
            this.sharePresenter = new SharePresenterImpl(activity);
            sharePresenter.setRefreshEnabled(false);
            sharePresenter.setShareHandler(new BaseSharePresenter(activity, sharePresenter));
            // Builds the share content for this school ID, so the panel opened from the title icon
            // shares this page.
            sharePresenter.getShareManager()
                    .getShareData()
                    .buildSchoolReputation(activity, schoolId);

            sharePresenter.setRefreshEnabled(false);
            sharePresenter.setCopyLinkEnabled(false);
            sharePresenter.setOpenInBrowserEnabled(false);
        }

        /**
         * Assigns every widget field; bindActions dereferences titleBar, refreshLayout and the
         * buttons, so this has to have run before bindActions.
         */
        @Override
        public void refresh() {
            super.refresh();
            activity.initTitle();
            titleBar = activity.appTitle;
            titleBar.setTitleAndIcon(R.string.reputation_page_title, 0);
            titleBar.setTitleColor(activity.getResources()
                    .getColor(R.color.app_frame_text_color));
            titleBar.setRightIconRes(R.drawable.ic_share);
            refreshLayout = (BGARefreshLayout) findView(R.id.refreshLayout);
            stickyNavLayout = (BGAStickyNavLayout) findView(R.id.refreshContainer);
            ratingBar = (RatingBarView) findView(R.id.reviewStars);
            reviewValueText = (TextView) findView(R.id.reviewValue);
            writeReviewButton = (TextView) findView(R.id.writeReview);
            radarChart = (RadarChart) findView(R.id.radarChart);
            // Chart styling is applied here once the chart view is found; per-load data arrives
            // later through showRadarChart.
            initRadarChart();
            chartDescribeText = (TextView) findView(R.id.chartDescribe);
            reviewHotButton = (TextView) findView(R.id.reviewHot);
            // Hot is selected to match the presenter's starting sort value of 2.
            reviewHotButton.setSelected(true);
            reviewNewButton = (TextView) findView(R.id.reviewNew);
            reviewCountText = (TextView) findView(R.id.reviewCount);
            reviewList = (RecyclerView) findView(R.id.reviewRecycleData);
            noDataImage = (ImageView) findView(R.id.noDataPic);
            noDataText = (TextView) findView(R.id.noDataText);
            BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this.activity, true);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);

            reviewList.setLayoutManager(new LinearLayoutManager(activity));
            reviewList.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));

        }

        /**
         * Draws a white web with no rotation or legend, and fixes the radial axis to 0–5 with five
         * unlabeled steps, so item values are read against a constant scale.
         */
        private void initRadarChart() {
            radarChart.setNoDataText("");
            radarChart.setWebLineWidth(0.5f);
            radarChart.setWebLineWidthInner(0.5f);
            radarChart.setWebColor(Color.WHITE);
            radarChart.setWebColorInner(Color.WHITE);
            radarChart.setWebAlpha(80);
            radarChart.setRotationEnabled(false);
            // Leaves space around the web so the two-line item labels are not clipped.
            radarChart.setMinOffset(30f);
            XAxis xAxis = radarChart.getXAxis();
            xAxis.setTextSize(12f);
            xAxis.setTextColor(Color.WHITE);

            YAxis yAxis = radarChart.getYAxis();
            yAxis.setLabelCount(5, false);
            yAxis.setAxisMinimum(0f);
            yAxis.setAxisMaximum(5f);
            yAxis.setDrawLabels(false);

            radarChart.getLegend().setEnabled(false);
        }

        @Override
        public void bindActions() {

            super.bindActions();
            // Opening the share panel also records a tracking event for the share action.
            titleBar.setOnRightClickListener(new AppTitle.OnRightClickListener() {
                @Override
                public void onClick(View view) {
                    sharePresenter.show();
                    activity.trackEvent("学校_43",
                            "学校详情_口碑点评",
                            "分享");
                }
            });
            refreshLayout.setDelegate(this);
            writeReviewButton.setOnClickListener(this);
            reviewHotButton.setOnClickListener(this);
            reviewNewButton.setOnClickListener(this);
        }

        /**
         * Sort tabs update their own selection first, then ask the presenter to sort with 2 for
         * hot or 1 for newest; sortBy ignores a tap on the sort already in use.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.writeReview:
                    //游客需先登录才能写点评
                    if (AppPreferences.getInstance(activity)
                            .isYoukeUser()) {
                        // Users flagged by isYoukeUser get a login prompt instead of the review
                        // screen; the tracking event below fires in both cases.
                        DialogUtils.showNoLoginDialog(activity,
                                getString(R.string.info_see_user_no_login));
                    } else {
                        presenter.writeReview();
                    }
                    activity.trackEvent("学校_43",
                            "学校详情_口碑点评",
                            "写点评");
                    break;
                case R.id.reviewHot:
                    reviewHotButton.setSelected(true);
                    reviewNewButton.setSelected(false);
                    presenter.sortBy(2);
                    activity.trackEvent("学校_43",
                            "学校详情_口碑点评",
                            "最热");
                    break;
                case R.id.reviewNew:
                    reviewNewButton.setSelected(true);
                    reviewHotButton.setSelected(false);
                    presenter.sortBy(1);
                    activity.trackEvent("学校_43",
                            "学校详情_口碑点评",
                            "最新");
                    break;
            }
        }

        /**
         * Pull-down refresh reloads the list from its first page.
         */
        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
            presenter.refresh();
        }

        /**
         * Returning true keeps the layout's load-more indicator running until the presenter calls
         * endRefreshing on the view after the reply.
         */
        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
            presenter.loadMore();
            return true;
        }

        /**
         * The caption shows the count only when it is positive; for example, 0 hides it entirely
         * instead of showing a zero count.
         */
        @Override
        public void showChartDescribe(int number) {
            if (number > 0) {
                chartDescribeText.setVisibility(View.VISIBLE);
                chartDescribeText.setText(formatString(R.string.reputation_chart_describe, number));
            } else {
                chartDescribeText.setVisibility(View.GONE);
            }
        }

        public void showReviewValue(float value) {
            reviewValueText.setText(String.valueOf(value));
            // The text keeps the raw value, while the star bar gets the value rounded through
            // DensityUtil.roundHalfUp.
            ratingBar.setRating(DensityUtil.roundHalfUp(value));
        }

        public void setWriteReviewText(boolean reviewed) {
            writeReviewButton.setText(reviewed ? R.string.reputation_add_entrance :
                    R.string.reputation_write_entrance);
        }

        /**
         * Axis labels come from describe by index, and the formatter is replaced on each call so
         * the labels always match the data set passed with them.
         */
        public void showRadarChart(RadarData data, final List<String> describe) {
            radarChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float v, AxisBase axisBase) {
                    // The axis value is the entry index; for five items, the value 3.0 maps to
                    // describe.get(3), and the modulo wraps any larger index back into the list.
                    return describe.get((int) v % describe.size());
                }

                @Override
                public int getDecimalDigits() {
                    return 0;
                }
            });

            radarChart.setData(data);
            radarChart.invalidate();
            // If the header area is GONE, it is made visible once chart data is available.
            if (stickyNavLayout.getVisibility() == View.GONE) stickyNavLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void showCount(int count) {
            String txt = count + "条";
            reviewCountText.setVisibility(View.VISIBLE);
            reviewCountText.setText(txt);
        }

        @Override
        public void hideCount() {
            reviewCountText.setVisibility(View.GONE);
        }

        /**
         * Toggles between the review list and the no-data image and text, so only one of them is
         * visible at a time.
         */
        @Override
        public void showEmpty(boolean show) {
            reviewList.setVisibility(show ? View.GONE : View.VISIBLE);
            noDataImage.setVisibility(show ? View.VISIBLE : View.GONE);
            noDataText.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setAdapter(SchoolReputationAdapter reviewAdapter) {
            reviewList.setAdapter(reviewAdapter);
        }

        /**
         * Despite the name, this stops the pull-down refresh indicator; the presenter calls it
         * when a refresh reply or failure arrives.
         */
        @Override
        public void beginRefreshing() {
            refreshLayout.endRefreshing();
        }

        /**
         * Stops the load-more indicator started by onBGARefreshLayoutBeginLoadingMore.
         */
        @Override
        public void endRefreshing() {
            refreshLayout.endLoadingMore();
        }

        /**
         * Any value other than 1 or 2 leaves both tabs unselected.
         */
        @Override
        public void setSortTab(int sort) {
            reviewHotButton.setSelected(sort == 2);
            reviewNewButton.setSelected(sort == 1);
        }

        /**
         * Forwards activity results to the share manager so share flows that return to this
         * activity can complete.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            sharePresenter
                    .getShareManager()
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds paging and sort state, sends each request with the current offset and sort, and
     * handles the reply as the Retrofit callback.
     */
    public static class ReputationPresenterImpl extends BasePresenter<ReputationView> implements
            ReputationPresenter,
            Callback<SchoolReputationResult> {

        private int schoolId;

        private SchoolInteractor.SchoolApi interactor;

        /**
         * Items requested per page; the offset advances by this amount after each non-empty page.
         */
        private final int pageSize = 20;

        /**
         * Offset of the next page to request; 0 marks a first-page load, which also refreshes the
         * chart, score and write label and replaces the list.
         */
        private int offset = 0;
        // 排序方式：2 为最热，1 为最新
        private int pendingSort = 2;
        /**
         * Sort currently applied; sortBy compares against it to skip a reload when the same tab is
         * tapped again.
         */
        private int sort = 2;
        /**
         * loaded records whether the adapter is attached yet; refreshing and loadingMore decide
         * which indicator to stop and suppress the full-screen loading dialog.
         */
        private boolean loaded = false, refreshing = false, loadingMore = false;
        /**
         * Taken from the latest reply's meta; when true, writeReview shows a toast instead of
         * opening the review screen.
         */
        private boolean blacked = false;

        private DisplayImageOptions avatarOptions;

        private com.weltario.bang.school.adapter.SchoolReputationAdapter reviewAdapter;
        private SchoolReputationResult.Review review;

        public ReputationPresenterImpl(BaseActivity activity, ReputationView view, int schoolId) {
            super(activity, view);
            this.schoolId = schoolId;
            // onDetach builds the interactor, avatar options and adapter, so the presenter can
            // issue requests right after construction.
            onDetach();
        }

        @Override
        protected void onDetach() {
            super.onDetach();
            interactor = BangApplication.getInstance()
                    .getInteractors()
                    .schoolApi;
            int size = activity.getResources()
                    .getDimensionPixelSize(R.dimen.review_user_avatar);
            avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                    R.drawable.icon_avatar_default_circle,
                    size,
                    size)
                    .build();
            // The adapter is created here but attached to the list only after the first non-empty
            // page arrives.
            reviewAdapter = new com.weltario.bang.school.adapter.SchoolReputationAdapter(activity,
                    avatarOptions);
        }

        /**
         * Every load passes through here: the full-screen loading dialog appears only for loads
         * that are neither a pull refresh nor a load-more, which already show their own
         * indicators.
         */
        @Override
        public void setUserVisible(boolean visible) {
            super.setUserVisible(visible);
            if (!refreshing && !loadingMore) activity.getPresenter()
                    .showLoading();
            // Sends offset and pendingSort as they are now, so callers set them before calling
            // here.
            interactor.getReputation(activity, schoolId, pageSize,
                    offset, pendingSort, this);
        }

        /**
         * Stops whichever indicator the flags mark, then applies the body, or shows an error toast
         * if the body, meta or commentData is null.
         */
        @Override
        public void onResponse(Call<SchoolReputationResult> call,
                               Response<SchoolReputationResult> response) {
            if (!refreshing && !loadingMore) activity.getPresenter()
                    .hideLoading();
            if (refreshing) {
                view.beginRefreshing();
                refreshing = false;
            }

            if (loadingMore) {
                view.endRefreshing();
                loadingMore = false;
            }

            SchoolReputationResult result = response.body();
            if (result == null || result.meta == null || result.commentData == null) {
                activity.showToast(getString(R.string.tips_get_server_data_failed),
                        Toast.LENGTH_SHORT);
            } else {
                blacked = result.meta.isBlacked;
                // The first page also carries the page-level summary, so the chart, score and
                // write-review label are only redrawn for offset 0.
                if (offset == 0) {
                    // 所有评分项都为0时为true
                    boolean isReviewed = true;
                    for (SchoolReputationResult.ReviewItem item : result.meta.review.items) {
                        if (item.value > 0) {
                            isReviewed = false;
                            break;
                        }
                    }
                    // No item above 0, which includes an empty item list, passes 0 so the chart
                    // caption is hidden; otherwise the review count is shown.
                    int number = isReviewed ? 0 : result.meta.reviewNum;
                    view.showChartDescribe(number);
                    view.showReviewValue(result.meta.review.float_level);
                    view.setWriteReviewText(result.meta.review.isReviewed);
                    // Kept so writeReview can pass the current summary to the review screen; it
                    // stays null until a first page has loaded.
                    review = result.meta.review;
                    bindRadarChart(result.meta.review.items);
                }

                // The count and empty state follow meta.total, separate from whether this
                // particular page returned rows.
                if (result.meta.total > 0) {
                    view.showCount(result.meta.total);
                    view.showEmpty(false);
                } else {
                    view.hideCount();
                    view.showEmpty(true);
                }

                if (result.commentData.size() > 0) {
                    // A first-page reply after a refresh or sort change replaces existing rows
                    // instead of appending to them.
                    if (offset == 0 && reviewAdapter.getItemCount() > 0) {
                        reviewAdapter.clear();
                    }
                    // The offset grows by the page size rather than the row count; for example,
                    // two full pages move it from 0 to 20 and then to 40.
                    offset = offset + pageSize;
                    reviewAdapter.addAll(result.commentData);
                    if (!loaded) {
                        view.setAdapter(reviewAdapter);
                        loaded = true;
                    }

                } else {
                    // An empty page after at least one earlier page means the end of the list, so
                    // a toast says all reviews are shown.
                    if (offset > 0) activity.showToast("已显示所有点评", Toast.LENGTH_SHORT);
                }
            }
        }

        /**
         * Clears the same loading state as onResponse, so a failed refresh or load-more does not
         * leave its indicator spinning.
         */
        @Override
        public void onFailure(Call<SchoolReputationResult> call, Throwable t) {
            if (!refreshing && !loadingMore) activity.getPresenter()
                    .hideLoading();
            if (refreshing) {
                view.beginRefreshing();
                refreshing = false;
            }

            if (loadingMore) {
                view.endRefreshing();
                loadingMore = false;
            }
            activity.showToast(getString(R.string.tips_get_server_data_failed),
                    Toast.LENGTH_SHORT);
        }

        /**
         * Each item gives one spoke: the label is the name with the value on a second line, and
         * the entry is the value, in matching order so the axis formatter's indices line up.
         */
        private void bindRadarChart(List<SchoolReputationResult.ReviewItem> data) {
            List<String> describe = new ArrayList<>();
            List<RadarEntry> entries = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                describe.add(data.get(i).name + "\n" + data.get(i).value);
                entries.add(new RadarEntry(data.get(i).value));
            }

            RadarDataSet dataset = new RadarDataSet(entries, "radarData");

            dataset.setColor(Color.WHITE);
            dataset.setDrawFilled(true);
            dataset.setHighlightCircleStrokeWidth(0.5f);
            dataset.setDrawHighlightCircleEnabled(true);
            dataset.setLineWidth(1.5f);

            RadarData radarData = new RadarData(dataset);
            radarData.setDrawValues(false);

            view.showRadarChart(radarData, describe);
        }

        /**
         * With false, the request reuses the current offset and sort unchanged.
         */
        @Override
        public void reloadAfterSwitch(boolean isReSort) {
            if (isReSort) {
                // This switches to newest-first and restarts from the first page, so the response
                // replaces the list.
                offset = 0;
                pendingSort = 1;
                sort = 1;
                view.setSortTab(1);
            }
            setUserVisible(true);
        }

        /**
         * Resets to the first page so the reply replaces the list; the refreshing flag makes the
         * reply stop the pull-down indicator.
         */
        @Override
        public void refresh() {
            offset = 0;
            refreshing = true;
            setUserVisible(true);
        }

        /**
         * Leaves the offset as the last successful page advanced it, so this fetches the next
         * page.
         */
        @Override
        public void loadMore() {
            loadingMore = true;
            setUserVisible(true);
        }

        /**
         * A new sort restarts from offset 0, which also redraws the summary and replaces the list.
         */
        @Override
        public void sortBy(int newSort) {
            if (sort != newSort) {
                offset = 0;
                pendingSort = newSort;
                sort = newSort;
                setUserVisible(true);
            }
        }

        @Override
        public void writeReview() {
            if (blacked) {
                activity.showToast(getString(R.string.review_forbid_user_blacked),
                        Toast.LENGTH_SHORT);
            } else {
                // Opens the review screen for this school together with the summary saved from the
                // last first-page reply.
                new SchoolReviewActivity.SchoolReviewLauncher(activity, schoolId)
                        .setReview(review)
                        .launch();
            }
        }

        /**
         * Switches to newest-first from the first page like reloadAfterSwitch(true), but updates
         * the tab after sending the request.
         */
        @Override
        public void resetSortTab() {
            offset = 0;
            pendingSort = 1;
            sort = 1;
            setUserVisible(true);
            view.setSortTab(1);
        }
    }
}
