/*
 * Shows a pull-to-refresh school search narrowed by an area filter and a rating filter, including
 * a nearby choice driven by device location. FilterView owns the widgets and opens one shared
 * drop-down list with either the rating adapter or the area adapter. It forwards taps on the
 * drop-down and on the school list to FilterPresenter. The presenter holds the query state
 * (offset, areaId, keyword, ratingId) and reruns the Rx search through onVisibilityChanged
 * whenever that state changes. For nearby, a permission check starts a LocationClient, and the
 * resolved coordinates become the keyword before the search reruns.
 */
package com.weltario.bang.school.album;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.LegacyComponents;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.adapter.FilterSchoolAdapter;
import com.weltario.bang.school.adapter.RatingFilterAdapter;
import com.weltario.bang.school.adapter.SchoolFilterAdapter;
import com.weltario.bang.school.model.SchoolFilterResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.LocationReceiver;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.interactor.SchoolInteractor;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

import java.util.List;

import rx.Subscriber;

/**
 * Screen
 */
public class SchoolFilterScreen {

    /**
     * Presenter
     */
    public interface FilterPresenterContract extends LegacyComponents.LegacyLifecycle {
        void refresh();

        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void loadNextPage();

        RatingFilterAdapter getRatingAdapter();

        FilterSchoolAdapter getAreaAdapter();

        void onFilterDismissed();

        void selectAllArea();

        void requestNearby();
    }

    public static class FilterPresenter extends LegacyComponents.LegacyPresenter implements FilterPresenterContract {

        private FilterViewContract view;

        /**
         * Created lazily, by refresh in nearby mode or by a granted permission check, and then
         * reused for every later location start.
         */
        private LocationClient locationClient;
        private LocationReceiver locationHelper;

        /**
         * Offset of the next page. When it is zero, the next non-empty response replaces the list.
         */
        private int offset = 0;
        /**
         * -1 is the unfiltered default and is also the id of the inserted all-areas item. 0 marks
         * a nearby search, which makes refresh restart location and makes an empty result show the
         * nearby message.
         */
        private int areaId = -1;
        /**
         * Holds "latitude,longitude" after a location fix and null otherwise. Choosing a regular
         * area or all areas clears it.
         */
        private String keyword;
        /**
         * Starts at 0 and takes the chosen rating item's id. Area changes leave it as it is.
         */
        private int ratingId;
        /**
         * Set in the subscriber's onStart and cleared by hideLoading. refresh and loadNextPage
         * ignore calls while it is true.
         */
        private boolean loading = false;
        /**
         * Guards the one-time filling of the area and rating adapters, so later pages and
         * refreshes do not append duplicate filter entries.
         */
        private boolean filtersLoaded = false;
        private boolean adapterAttached = false;
        /**
         * True only from requestNearby until the permission result. It lets the area label update
         * without a header click, which would toggle the drop-down.
         */
        private boolean fromNearbyRequest = false;

        private SchoolFilterAdapter schoolAdapter;
        private RatingFilterAdapter ratingAdapter;
        private FilterSchoolAdapter areaAdapter;

        private SchoolInteractor.SchoolApi schoolInteractor = BangApplication.getInstance().getInteractors().schoolApi;

        /**
         * Counts loadNextPage calls for analytics. Nothing resets it, so the count runs on across
         * refreshes and filter changes.
         */
        private int pageCount = 0;

        public FilterPresenter(BaseActivity activity, FilterViewContract view) {
            super(activity, view);
            this.view = view;

            int avatarSize = activity.getResources().
                    getDimensionPixelSize(R.dimen.target_school_avatar_size);
            // Avatars use the fixed avatar size and the default icon for both the placeholder and
            // the failure image, and are kept in neither the memory nor the disk cache.
            DisplayImageOptions options =
                activity.buildAvatarDisplayOptions(
                    R.drawable.bang_icon_bang_default,
                    R.drawable.bang_icon_bang_default,
                    avatarSize, avatarSize)
                    .cacheInMemory(false).cacheOnDisk(false)
                    .build();
            schoolAdapter = new SchoolFilterAdapter(activity, options, schoolInteractor);
            ratingAdapter = new RatingFilterAdapter(activity);
            areaAdapter = new FilterSchoolAdapter(activity);
            // The receiver exists from the start so that either path that lazily builds the
            // LocationClient can register it as the location listener.
            locationHelper = new LocationReceiver(activity);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Sends the whole current query in one call. The work runs on the io scheduler and
            // results arrive on the main thread, so onSchoolsLoaded can touch adapters and views
            // directly.
            schoolInteractor.searchSchoolFilter(offset, areaId, keyword, ratingId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<SchoolFilterResult>() {
                        @Override
                        public void onStart() {
                            // onStart runs inside subscribe, before any result, so loading is set
                            // as soon as the request begins. The activity indicator appears only
                            // when no pull spinner is already showing.
                            loading = true;
                            if (!view.isRefreshing()) {
                                activity.getPresenter().showLoading();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            // Both terminal callbacks end in hideLoading, so the loading flag is
                            // cleared even when onNext ignored an incomplete result.
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            activity.showToast(getText(R.string.tips_get_server_data_failed), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onNext(SchoolFilterResult result) {
                            onSchoolsLoaded(result);
                        }
                    });
        }

        private void onSchoolsLoaded(SchoolFilterResult result) {
            // An incomplete result changes nothing here. The loading state is still reset by
            // onCompleted.
            if (result == null || result.meta == null || result.objects == null)
                return;

            if (!filtersLoaded) {
                // The inserted all-areas entry has id -1 and takes position 0, so server areas
                // start at position 1. Rating filters get no such entry, so a rating choice always
                // carries a server id.
                areaAdapter.add(new SchoolFilterResult.FilterItem(-1, "全部"));
                areaAdapter.addAll(result.meta.areaFilters);
                ratingAdapter.addAll(result.meta.levelFilters);

                filtersLoaded = true;
            }

            // A first-page load clears old rows first, so new results after a filter change never
            // mix with the previous filter's results.
            if (offset == 0) {
                schoolAdapter.clear();
            }

            // An empty first page shows the empty view. An empty later page only shows a toast and
            // leaves offset as it was, so the next pull-up asks for the same page.
            if (result.objects.size() == 0) {
                if (offset == 0) {
                    view.setEmptyVisible(true);
                    // The nearby variant of the empty message, with its shortcut back to all
                    // areas, is used only when areaId is 0.
                    view.showEmpty(areaId == 0);
                } else {
                    activity.showToast(getText(R.string.target_school_filter_nomore_school), Toast.LENGTH_SHORT);
                }
            } else {
                view.setEmptyVisible(false);
                schoolAdapter.addAll(result.objects);
                if (!adapterAttached) {
                    view.setAdapter(schoolAdapter);
                    adapterAttached = true;
                }

                // The next offset comes from server meta. For example, offset 0 and limit 20 make
                // the next request start at 20, whatever the row count.
                offset = result.meta.offset + result.meta.limit;
            }
        }

        private void hideLoading() {
            activity.getPresenter().hideLoading();
            view.completeRefresh();
            loading = false;
        }

        @Override
        public void refresh() {
            if (!loading) {

                // In nearby mode, a refresh first restarts location. The client is built once with
                // high accuracy, bd09ll coordinates, a 5 second scan span and address lookup, and
                // the address listener is installed along with it.
                if (areaId == 0) {
                    if (locationClient == null) {
                        locationClient = new LocationClient(activity);

                        LocationClientOption option = new LocationClientOption();
                        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                        option.setCoorType("bd09ll");
                        option.setScanSpan(1000 * 5);
                        option.setIsNeedAddress(true);
                        locationClient.setLocOption(option);
                        locationClient.registerLocationListener(locationHelper);
                        startLocationUpdates();
                    }
                    locationClient.start();
                }

                // This search still uses the previous coordinates. When the new fix resolves, the
                // address listener resets offset and searches again with the fresh keyword.
                offset = 0;
                onVisibilityChanged(true);
            }
        }

        @Override
        public void loadNextPage() {
            if (!loading) {
                // The analytics label carries the running page count. For example, the third call
                // reports page 3.
                pageCount ++;
                AnalyticsHelper.trackEvent("学校_43", "学校list", "翻页_" + pageCount + "页");
                onVisibilityChanged(true);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // One handler serves both the school list and the drop-down, so the item type decides.
            // A school row opens its detail screen. Anything else is treated as a choice in
            // whichever filter the view last opened.
            if (parent.getAdapter().getItem(position) instanceof SchoolFilterResult.SchoolDetail) {
                SchoolFilterResult.SchoolDetail item = (SchoolFilterResult.SchoolDetail) parent.getAdapter().getItem(position);
                (new SchoolDetailActivity.SchoolDetailLauncher(activity, item.id)).launch();
            } else {
                if (this.view.currentFilterName().equals("area")) {
                    SchoolFilterResult.FilterItem item = (SchoolFilterResult.FilterItem) parent.getAdapter().getItem(position);
                    // The area item with id 0 is the nearby choice. It goes through the permission
                    // check instead of searching directly.
                    if (item.id == 0) {
                        requestLocationPermission();
                        activity.trackEvent("学校_43", "学校list", "附近学校");
                    } else {
                        areaAdapter.setSelectedPosition(position);
                        // Passing false makes the view click the area header. Because the
                        // drop-down is showing the area adapter, that click closes it.
                        this.view.showAreaLabel(item.name, position, false);
                        offset = 0;
                        areaId = item.id;
                        // Clearing keyword drops the coordinates left by an earlier nearby search,
                        // so the chosen area is searched on its own.
                        keyword = null;
                        onVisibilityChanged(true);
                    }
                } else if (this.view.currentFilterName().equals("rating")) {
                    SchoolFilterResult.FilterItem item = (SchoolFilterResult.FilterItem) parent.getAdapter().getItem(position);
                    ratingAdapter.setSelectedPosition(position);
                    // showRatingLabel also closes the drop-down through a click on the rating
                    // header.
                    this.view.showRatingLabel(item.name, position);
                    offset = 0;
                    ratingId = item.id;
                    onVisibilityChanged(true);
                }
            }
        }

        private void requestLocationPermission() {
            // Storage and fine location are checked together. Unless every one is granted, the
            // denial branch runs.
            Dexter.checkPermissions(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        // Uses the same client configuration as refresh. Whichever path runs first
                        // creates the client and installs the address listener.
                        if (locationClient == null) {
                            locationClient = new LocationClient(activity);

                            LocationClientOption option = new LocationClientOption();
                            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                            option.setCoorType("bd09ll");
                            option.setScanSpan(1000 * 5);
                            option.setIsNeedAddress(true);
                            locationClient.setLocOption(option);
                            locationClient.registerLocationListener(locationHelper);
                            startLocationUpdates();
                        }
                        // the "nearby" entry sits right after "all" in the area list
                        areaAdapter.setSelectedPosition(1);
                        // Falls back to a fixed label when the area list has not been filled yet,
                        // such as before the first search returns.
                        if (areaAdapter.getCount() > 0) {
                            SchoolFilterResult.FilterItem item = (SchoolFilterResult.FilterItem) areaAdapter.getItem(1);
                            view.showAreaLabel(item.name, 1, fromNearbyRequest);
                        } else {
                            view.showAreaLabel("附近学校", 1, fromNearbyRequest);
                        }
                        // Reset so that a later nearby choice made from the drop-down closes it as
                        // usual.
                        fromNearbyRequest = false;
                        // Starting the client eventually triggers onAddressResolved, which runs
                        // the actual nearby search.
                        locationClient.start();
                    } else {
                        // On denial the user gets a two-button dialog. The positive button opens
                        // this app's system details settings page, and the other only dismisses.
                        DialogUtils.showTwoButtonDialog(activity,
                                null,
                                Html.fromHtml("未授予权限无法完成此操作,您可以在权限设置中打开以下权限：<br/>" +
                                        "&#160&#160&#160&#160&#160&#160&#160&#160位置信息<br/>" +
                                        "&#160&#160&#160&#160&#160&#160&#160&#160存储空间<br/>" +
                                        "来继续使用该功能"), "去设置", "拒绝", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE){
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", activity.getApplication().getPackageName(), null);
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        // The drop-down closes whichever button is picked. The area selection and
                        // the query are left unchanged.
                        view.hideFilterList();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continues straight to the system prompt without showing any rationale first.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        }

        private void startLocationUpdates() {
            locationHelper.setAddressListener(new LocationReceiver.AddressListener() {
                @Override
                public void onAddressResolved(final double latitude, final double longitude, String address) {
                    // The keyword is plain concatenation. For example, 31.2 and 121.5 give
                    // "31.2,121.5", and areaId 0 marks the query as nearby.
                    FilterPresenter.this.keyword = latitude + "," + longitude;
                    areaAdapter.setSelectedPosition(1);
                    offset = 0;
                    areaId = 0;
                    onVisibilityChanged(true);
                    // The client stops after the first resolved address, so the 5 second scan span
                    // yields one search per start instead of repeated reloads.
                    locationClient.stop();
                }
            });
        }

        @Override
        public RatingFilterAdapter getRatingAdapter() {
            return ratingAdapter;
        }

        @Override
        public FilterSchoolAdapter getAreaAdapter() {
            return areaAdapter;
        }

        @Override
        public void onFilterDismissed() {
            // Closing the filter reloads from the first page unless the school adapter reports a
            // follow change. In that case only the flag is cleared, so the next dismissal
            // refreshes again.
            if (schoolAdapter != null && !schoolAdapter.isFollowChanged()) {
                refresh();
            }
            if (schoolAdapter != null && schoolAdapter.isFollowChanged()) {
                schoolAdapter.setFollowChanged(false);
            }
        }

        @Override
        public void selectAllArea() {
            areaAdapter.setSelectedPosition(0);
            // Goes back to the unfiltered area default and drops any coordinates. The rating
            // choice is kept.
            areaId = -1;
            keyword = null;
            onVisibilityChanged(true);
        }

        @Override
        public void requestNearby() {
            // Set before the permission check so that its result updates the area label without
            // toggling the drop-down.
            fromNearbyRequest = true;
            requestLocationPermission();
            activity.trackEvent("学校_43", "学校list", "附近学校");
        }
    }

    /**
     * View
     */
    public interface FilterViewContract extends LegacyComponents.LegacyViewContract {
        void setAdapter(ListAdapter adapter);

        void showRatingLabel(String ratingText, int position);

        void showAreaLabel(String areaText, int position, boolean clickShadeView);

        void setEmptyVisible(boolean visible);

        void showEmpty(boolean areaSelected);

        boolean isRefreshing();

        void completeRefresh();

        String currentFilterName();

        void hideFilterList();
    }

    public static class FilterView extends LegacyComponents.LegacyView
            implements View.OnClickListener, AdapterView.OnItemClickListener,
            FilterViewContract, PullToRefreshBase.OnRefreshListener2<ListView> {

        public FilterPresenterContract presenter;

        private View shadeView;

        private View filterRatingView;
        private View filterAreaView;

        private TextView ratingText;
        private TextView areaText;

        private PullToRefreshListView schoolListView;

        private ListView filterList;

        private Animation showFilterListAnim;
        private Animation hideFilterListAnim;

        private Animation showShadeAnim;
        private Animation hideShadeAnim;

        private View emptyView;

        /**
         * Holds "area" or "rating" once the drop-down has been opened, and null before that. The
         * presenter compares these literals to decide which filter a drop-down tap belongs to.
         */
        private String currentFilter;

        public FilterView(BaseActivity activity, View mainView) {
            super(activity, mainView);
            presenter = new FilterPresenter(activity, this);
        }

        @Override
        public void initViews() {
            shadeView = findView(R.id.filter_shade);
            filterRatingView = findView(R.id.filter_rating);
            filterAreaView = findView(R.id.filter_area);
            ratingText = (TextView) findView(R.id.rating_text);
            areaText = (TextView) findView(R.id.area_text);
            schoolListView = (PullToRefreshListView) findView(R.id.school_list);

            schoolListView.setMode(PullToRefreshBase.Mode.BOTH);

            filterList = (ListView) findView(R.id.filter_list);
            // The drop-down slides between 176dp above its place and its place in 300 ms, while
            // the shade fades in or out over the same time.
            showFilterListAnim = new TranslateAnimation(
                    0, 0,
                    DensityUtil.dpToPxFloat(activity, -176),
                    DensityUtil.dpToPxFloat(activity, 0));
            showFilterListAnim.setDuration(300);
            hideFilterListAnim = new TranslateAnimation(
                    0, 0,
                    DensityUtil.dpToPxFloat(activity, 0),
                    DensityUtil.dpToPxFloat(activity, -176));
            hideFilterListAnim.setDuration(300);

            showShadeAnim = new AlphaAnimation(0, 1);
            showShadeAnim.setDuration(300);
            hideShadeAnim = new AlphaAnimation(1, 0);
            hideShadeAnim.setDuration(300);

            emptyView = findView(R.id.filter_school_empty);

            // Both headers and the shade share onClick. The school list and the drop-down share
            // onItemClick, which hands every tap to the presenter.
            filterRatingView.setOnClickListener(this);
            filterAreaView.setOnClickListener(this);
            schoolListView.getRefreshableView().setOnItemClickListener(this);
            schoolListView.setOnRefreshListener(this);
            shadeView.setOnClickListener(this);

            filterList.setOnItemClickListener(this);
        }

        @Override
        public boolean isRefreshing() {
            return schoolListView.isRefreshing();
        }

        @Override
        public void completeRefresh() {
            schoolListView.onRefreshComplete();
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            schoolListView.getRefreshableView().setAdapter(adapter);
        }

        @Override
        public void showRatingLabel(String ratingText, int position) {
            // The drop-down is showing the rating adapter at this point, so clicking the header
            // closes it through onClick.
            filterRatingView.performClick();
            // Position 0 shows the default rating caption in the normal color. Any other position
            // shows the chosen item's name in the selected color.
            this.ratingText.setText(position == 0 ? getText(R.string.target_school_filter_review) : ratingText);
            this.ratingText.setTextColor(activity.getResources()
                    .getColor(position == 0
                            ? R.color.target_school_filter_text_normal
                            : R.color.target_school_filter_text_selected));
        }

        @Override
        public void showAreaLabel(String areaText, int position, boolean clickShadeView) {
            // When true, the drop-down is left as it is and only the area arrow turns blue.
            // Otherwise the header click closes the drop-down.
            if (clickShadeView) {
                this.areaText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_drop_down_blue, 0);
            } else {
                filterAreaView.performClick();
            }
            this.areaText.setText(position == 0 ? getText(R.string.target_school_filter_zone) : areaText);
            this.areaText.setTextColor(activity.getResources()
                    .getColor(position == 0
                            ? R.color.target_school_filter_text_normal
                            : R.color.target_school_filter_text_selected));
        }

        @Override
        public void setEmptyVisible(boolean visible) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public String currentFilterName() {
            return currentFilter;
        }

        @Override
        public void showEmpty(boolean areaSelected) {
            if (areaSelected) {
                SpannableString ss = new SpannableString("附近没有学校，查看所有学校");
                // Colors characters 7 to 12, the part after the comma, to mark the tappable
                // prompt. Tapping it resets the area label to its default and reloads all areas.
                ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_C1)),
                        7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText(ss);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areaText.setText(getText(R.string.target_school_filter_zone));
                        areaText.setTextColor(activity.getResources()
                                .getColor(R.color.target_school_filter_text_normal));
                        areaText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_drop_down_gray, 0);
                        presenter.selectAllArea();
                    }
                });
            } else {
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("未找到任何学校");
                // Removing the listener keeps a tap on the plain message from running the nearby
                // reset set by an earlier empty result.
                emptyView.setOnClickListener(null);
            }
        }

        @Override
        public void hideFilterList() {
            // Does nothing when the drop-down is already hidden, so the arrow is reset only on a
            // real close.
            if (filterList.isShown()) {
                filterList.startAnimation(hideFilterListAnim);
                filterList.setVisibility(View.GONE);

                shadeView.startAnimation(hideShadeAnim);
                shadeView.setVisibility(View.GONE);

                areaText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_drop_down_gray, 0);
            }
        }

        @Override
        public void onClick(View v) {
            // With the drop-down open, tapping the header that owns the shown adapter closes it.
            // Tapping the other header swaps the adapter in place without animation. Tapping the
            // shade closes it through a header click.
            if (filterList.isShown()) {
                if (v.getId() == R.id.filter_rating) {
                    if (filterList.getAdapter() == presenter.getRatingAdapter()) {
                        filterList.startAnimation(hideFilterListAnim);
                        filterList.setVisibility(View.GONE);

                        shadeView.startAnimation(hideShadeAnim);
                        shadeView.setVisibility(View.GONE);

                        // A closed arrow turns blue when a non-default item is selected. An open
                        // arrow is gray at position 0 and blue otherwise.
                        ratingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenter.getRatingAdapter().getSelectedPosition() != 0 ?
                                R.drawable.icon_arrow_drop_down_blue: R.drawable.icon_arrow_drop_down_gray, 0);
                    } else {
                        filterList.setAdapter(presenter.getRatingAdapter());
                        ratingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenter.getRatingAdapter().getSelectedPosition() == 0 ?
                                R.drawable.icon_arrow_drop_up_gray: R.drawable.icon_arrow_drop_up_blue, 0);
                        areaText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenter.getAreaAdapter().getSelectedPosition() != 0 ?
                                R.drawable.icon_arrow_drop_down_blue: R.drawable.icon_arrow_drop_down_gray, 0);
                        currentFilter = "rating";
                    }
                } else if (v.getId() == R.id.filter_area) {
                    if (filterList.getAdapter() == presenter.getAreaAdapter()) {
                        filterList.startAnimation(hideFilterListAnim);
                        filterList.setVisibility(View.GONE);

                        shadeView.startAnimation(hideShadeAnim);
                        shadeView.setVisibility(View.GONE);

                        areaText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenter.getAreaAdapter().getSelectedPosition() != 0 ?
                                R.drawable.icon_arrow_drop_down_blue: R.drawable.icon_arrow_drop_down_gray, 0);
                    } else {
                        filterList.setAdapter(presenter.getAreaAdapter());
                        areaText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenter.getAreaAdapter().getSelectedPosition() == 0 ?
                                R.drawable.icon_arrow_drop_up_gray: R.drawable.icon_arrow_drop_up_blue, 0);
                        ratingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenter.getRatingAdapter().getSelectedPosition() != 0 ?
                                R.drawable.icon_arrow_drop_down_blue: R.drawable.icon_arrow_drop_down_gray, 0);
                        currentFilter = "area";
                    }
                } else if(v.getId() == R.id.filter_shade) {
                    // The shade is routed through the header that owns the current adapter, so
                    // closing through the shade uses the same arrow logic as tapping the header.
                    if (filterList.getAdapter() == presenter.getRatingAdapter()) {
                        filterRatingView.performClick();
                    } else if (filterList.getAdapter() == presenter.getAreaAdapter()) {
                        filterAreaView.performClick();
                    }
                }
            } else {
                // With the drop-down hidden, a header tap animates in both the list and the shade,
                // then attaches that header's adapter and records which filter is open.
                filterList.startAnimation(showFilterListAnim);
                filterList.setVisibility(View.VISIBLE);

                shadeView.startAnimation(showShadeAnim);
                shadeView.setVisibility(View.VISIBLE);

                if (v.getId() == R.id.filter_rating) {
                    filterList.setAdapter(presenter.getRatingAdapter());
                    ratingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenter.getRatingAdapter().getSelectedPosition() == 0 ?
                            R.drawable.icon_arrow_drop_up_gray: R.drawable.icon_arrow_drop_up_blue, 0);
                    currentFilter = "rating";
                } else if (v.getId() == R.id.filter_area) {
                    filterList.setAdapter(presenter.getAreaAdapter());
                    areaText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenter.getAreaAdapter().getSelectedPosition() == 0 ?
                            R.drawable.icon_arrow_drop_up_gray: R.drawable.icon_arrow_drop_up_blue, 0);
                    currentFilter = "area";
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter.onItemSelected(parent, view, position, id);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down goes through refresh, which in nearby mode also restarts location before
            // reloading the first page.
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks for the page at the current offset. It is ignored while a request is
            // still loading.
            presenter.loadNextPage();
        }
    }

}
