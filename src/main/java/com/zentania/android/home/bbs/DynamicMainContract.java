/*
 * Drives a home screen built from one pull-to-refresh feed list whose inflated header holds
 * several modules: helper tiles, a cup grid, a school title with an empty holder, monthly, hot and
 * college lists, a guide strip and an ad banner. The view builds that header, turns taps into new
 * screens and analytics events, and passes refresh and load-more gestures to the presenter. The
 * presenter owns every adapter. On each setVisible it sends one RxJava request per module and
 * shows or hides each module from the response. Only the feed request uses the page and lastId
 * paging state. Tile read marks and the guide dismissal time are kept in per-user preferences.
 */
package com.zentania.android.home.bbs;

import android.content.res.ColorStateList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.AddSeeUserInfoActivity;
import com.weltario.bang.app.BoundPhoneActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.home.FindFragment;
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.home.model.HomeCupResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.ImageUrlHelper;
import com.weltario.bang.widget.BangListView;
import com.weltario.bang.widget.DividerGridView;
import com.weltario.bang.widget.DividerItemDecoration;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.component.AdvertiseBanner;
import com.zentania.android.home.adapter.CollegeEntranceAdapter;
import com.zentania.android.home.adapter.CupMatchAdapter;
import com.zentania.android.home.adapter.FeedAdapter;
import com.zentania.android.home.adapter.HotTodayAdapter;
import com.zentania.android.home.adapter.MonthAttentionAdapter;
import com.zentania.android.home.model.CollegeEntranceResult;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.model.HotTodayResult;
import com.zentania.android.home.model.MainGuideResult;
import com.zentania.android.home.model.MonthAttentionResult;
import com.zentania.android.interactor.DynamicMainInteractor;
import com.zentania.android.ui.CollegeEEIActivity;
import com.zentania.android.ui.HotNewsActivity;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.CacheStore.UserPrefs;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.view.listener.DirectionScrollListener;

import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

/**
 * Only groups the two contract interfaces and their two implementations; it declares no members of
 * its own.
 */
public class DynamicMainContract {

    /**
     * Calls the presenter makes to drive the screen. Most of them target one header module. The
     * presenter calls getFeedHeaderView and setFeedAdapter while it is being constructed, so an
     * implementation must have its views bound before it builds the presenter.
     */
    public interface DynamicMainViewApi extends LegacyViewContract<DynamicMainPresenterApi> {

        void setFeedAdapter(FeedAdapter adapter);

        void stopRefresh();

        void stopLoadMore();

        /**
         * The returned view is passed to the FeedAdapter constructor, so all header modules sit
         * inside the feed list rather than in a separate layout.
         */
        View getFeedHeaderView();

        void setSchoolHeaderVisible(boolean visible);

        void setSchoolTitle(String title);

        /**
         * Besides the empty holder, the implementation toggles the school header's bottom line and
         * records the state that the school more click reads.
         */
        void setSchoolEmptyVisible(boolean visible);

        void setHelpVisible(boolean visible);

        void showHelpItems(List<FindResult.FindItem> list);

        void setCupHeaderVisible(boolean visible);

        /**
         * Receives the recommend flag rather than text; the implementation picks one of two string
         * resources and remembers the chosen text for analytics labels.
         */
        void setCupTitle(boolean recommend);

        void setCupAdapter(CupMatchAdapter adapter);

        void setMonthHeaderVisible(boolean visible);

        void setMonthTitle(String title);

        void setMonthAdapter(MonthAttentionAdapter adapter);

        void setHotAdapter(HotTodayAdapter adapter);

        /**
         * The presenter calls this on every reload, so an implementation must allow repeated
         * calls.
         */
        void initAdBanner();

        void setHotHeaderVisible(boolean visible);

        void setGuideVisible(boolean visible);

        /**
         * The type given here is what dismissGuide later compares against, so the presenter must
         * pass the same literal to both.
         */
        void showGuide(String msg, String type);

        void dismissGuide(String type);

        void setCollegeHeaderVisible(boolean visible);

        void setCollegeAdapter(CollegeEntranceAdapter adapter);
    }

    /**
     * Calls the view makes into the presenter, from gestures, item taps and the help tiles.
     */
    public interface DynamicMainPresenterApi extends LegacyPresenterView<DynamicMainViewApi> {

        void onRefresh();

        void onLoadMore();

        /**
         * The view reads this to skip starting a second load-more and to tell the refresh layout
         * whether a load-more actually began.
         */
        boolean isLoadingMore();

        /**
         * position is an index into the cup grid's adapter.
         */
        void onCupClick(int position);

        /**
         * flag becomes part of a preference key, under which the implementation stores the current
         * time.
         */
        void markFlagRead(String flag);

        /**
         * lastStamp is compared with the stored read time. When it is not positive, only whether a
         * read mark was ever stored matters.
         */
        boolean isFlagRead(String schoolId, long lastStamp);

        /**
         * Rebuilds per-user storage from the current user, so read marks follow a change of user.
         */
        void resetCache();

        void onHotTodayClick(int position);

        boolean isRecommend();

        void reloadCupMatch();

        /**
         * Reissues only the feed request, using whatever page and lastId are current, and leaves
         * the other modules as they are.
         */
        void reloadFeed();

        boolean hasFollowedSchool();
    }

    /**
     * Binds the header modules and the refresh layout, forwards gestures to the presenter, and
     * carries out the presenter's show, hide and adapter calls.
     */
    public static class DynamicMainView extends LegacyFragmentView<DynamicMainPresenterApi>
            implements DynamicMainViewApi, BGARefreshLayout.BGARefreshLayoutDelegate {

        // main header view
        private TextView helpTitle;
        /**
         * Looked up on feedHeader beside helpHeader, so setHelpVisible has to toggle both of them
         * together.
         */
        private HorizontalScrollView helpScroll;
        private LinearLayout helpContainer;

        private TextView cupTitle;
        private DividerGridView cupGrid;
        private View cupHeader;

        private View schoolHeader;
        private TextView schoolTitle;
        private View schoolEmptyHolder;

        private View monthHeader;
        private TextView monthTitle;

        private View hotHeader;

        private AdvertiseBanner.AdvertiseBannerView adBanner;

        private View guideView;
        private TextView guideName;
        private TextView guideText;
        private TextView guideAction;
        private View guideClose;

        // view holders
        private View helpHeader;
        private View feedHeader;

        private TextView cupMoreLabel;
        private ImageView cupMoreIcon;
        private View cupMoreLayout;

        private TextView schoolMoreLabel;
        private ImageView schoolMoreIcon;
        private View schoolMoreLayout;
        /**
         * Mirrors the empty holder's visibility, as last set by setSchoolEmptyVisible; the school
         * more click reads it.
         */
        private boolean schoolEmptyShown;
        private TextView schoolEmptyText;

        private TextView monthMoreLabel;
        private ImageView monthMoreIcon;
        private View monthMoreLayout;

        private TextView hotTitle;
        private TextView hotMoreLabel;
        private ImageView hotMoreIcon;
        private View hotMoreLayout;

        private BangListView monthList;
        private BangListView hotList;

        /**
         * Cached by setCupTitle and used only to build analytics labels in the cup more click.
         */
        private String cupTitleText;
        /**
         * Set by setMonthTitle and used as the analytics action for the month more click.
         */
        private String monthTitleText;

        /**
         * The type of the guide currently shown, kept so dismissGuide only hides the guide it was
         * asked about.
         */
        private String guideType;

        private View collegeHeader;
        private TextView collegeTitle;
        private TextView collegeMoreLabel;
        private ImageView collegeMoreIcon;
        private View collegeMoreLayout;
        private BangListView collegeList;

        // feed view holders
        private RecyclerView feedList;
        private LinearLayoutManager feedLayoutManager;
        private BGARefreshLayout refreshLayout;

        /**
         * The presenter's own initialization reads feedHeader and feedList from this view, so
         * those must already be bound when the presenter is created here. onInitialize runs
         * afterwards because its listeners call into the presenter field.
         */
        public DynamicMainView(BaseActivity activity, View contentView) {
            super(activity, contentView);

            presenter = new DynamicMainPresenter(activity, this);
            onInitialize();
        }

        /**
         * Binds the refresh layout and the feed list, then inflates the shared header once and
         * styles each module inside it. Every module header reuses the same child ids, such as
         * header_title and header_more_label, so each lookup goes through that module's own header
         * view; looking them up on feedHeader would return the first match for all modules.
         */
        @Override
        public void initViews() {
            super.initViews();

            refreshLayout = findView(R.id.refresh_main_container);
            cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(activity, true);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);

            feedList = findView(R.id.feed_list);
            feedLayoutManager = new LinearLayoutManager(activity);
            feedList.setLayoutManager(feedLayoutManager);
            // The decoration draws dividers between feed rows only; the header modules use their
            // own lists.
            feedList.addItemDecoration(new DividerItemDecoration(activity, 1));

            // Passing feedList as parent supplies layout params, and false keeps the header
            // detached so the feed adapter can place it as a row.
            feedHeader = LayoutInflater.from(activity).inflate(R.layout.layout_dynamic_main_header, feedList, false);

            schoolHeader = feedHeader.findViewById(R.id.school_feed_header);
            schoolTitle = (TextView) schoolHeader.findViewById(R.id.header_title);
            // Removes compound drawables so the title shows text only; the college title further
            // down sets a left logo instead.
            schoolTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            schoolTitle.setTextColor(activity.getResources().getColor(R.color.text_C3));
            schoolMoreLayout = schoolHeader.findViewById(R.id.header_more_layout);
            schoolMoreLabel = (TextView) schoolHeader.findViewById(R.id.header_more_label);
            schoolMoreLabel.setText("更多");
            schoolMoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_T5));
            schoolMoreLabel.setTextColor(activity.getResources().getColor(R.color.text_C3));
            schoolMoreIcon = (ImageView) schoolHeader.findViewById(R.id.header_more_icon);
            // mutate() gives this icon its own drawable state, so the tint does not spread to
            // other views that load the same drawable resource.
            schoolMoreIcon.setImageDrawable(BitmapCreator.tint(schoolMoreIcon.getDrawable().mutate(), ColorStateList.valueOf(activity.getResources().getColor(R.color.text_C3))));
            schoolMoreIcon.setVisibility(View.VISIBLE);
            // Hidden at first; setSchoolEmptyVisible shows it only while the empty holder is
            // shown.
            schoolHeader.findViewById(R.id.header_bottom_line).setVisibility(View.GONE);

            schoolEmptyHolder = feedHeader.findViewById(R.id.school_empty_holder);
            schoolEmptyText = (TextView) schoolEmptyHolder.findViewById(R.id.empty_text_desc);
            SpannableString target = new SpannableString(getString(R.string.feed_school_empty_desc));
            // Colors characters 8 through 14 of the resource text. SpannableString throws if the
            // string is shorter than 15 characters, so the resource must stay at least that long.
            target.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_C1)), 8, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            schoolEmptyText.setText(target);

            helpHeader = feedHeader.findViewById(R.id.help_info_header);
            helpTitle = (TextView) helpHeader.findViewById(R.id.header_title);
            helpTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            helpTitle.setText("升学助手");
            helpTitle.setTextColor(activity.getResources().getColor(R.color.text_C3));
            // The scroll row and its container are siblings of helpHeader in the header layout,
            // not children of it.
            helpScroll = (HorizontalScrollView) feedHeader.findViewById(R.id.help_info_scroll);
            helpContainer = (LinearLayout) feedHeader.findViewById(R.id.help_info_container);

            cupHeader = feedHeader.findViewById(R.id.cup_match_header);
            cupTitle = (TextView) cupHeader.findViewById(R.id.header_title);
            cupTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            cupTitle.setTextColor(activity.getResources().getColor(R.color.text_C3));
            cupMoreLayout = cupHeader.findViewById(R.id.header_more_layout);
            cupMoreLabel = (TextView) cupHeader.findViewById(R.id.header_more_label);
            cupMoreLabel.setText("更多");
            cupMoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_T5));
            cupMoreLabel.setTextColor(activity.getResources().getColor(R.color.text_C3));
            cupMoreIcon = (ImageView) cupHeader.findViewById(R.id.header_more_icon);
            cupMoreIcon.setImageDrawable(BitmapCreator.tint(cupMoreIcon.getDrawable().mutate(), ColorStateList.valueOf(activity.getResources().getColor(R.color.text_C3))));
            cupMoreIcon.setVisibility(View.VISIBLE);
            cupGrid = (DividerGridView) feedHeader.findViewById(R.id.cup_match_grid);

            // The month more label gets its text later, in setMonthTitle, which also decides
            // whether the more layout is visible.
            monthHeader = feedHeader.findViewById(R.id.month_attention_header);
            monthTitle = (TextView) monthHeader.findViewById(R.id.header_title);
            monthTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            monthTitle.setTextColor(activity.getResources().getColor(R.color.text_C3));

            monthMoreLayout = monthHeader.findViewById(R.id.header_more_layout);
            monthMoreLabel = (TextView) monthHeader.findViewById(R.id.header_more_label);
            monthMoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_T5));
            monthMoreLabel.setTextColor(activity.getResources().getColor(R.color.text_C3));
            monthMoreIcon = (ImageView) monthHeader.findViewById(R.id.header_more_icon);
            monthMoreIcon.setImageDrawable(BitmapCreator.tint(monthMoreIcon.getDrawable().mutate(), ColorStateList.valueOf(activity.getResources().getColor(R.color.text_C3))));
            monthMoreIcon.setVisibility(View.VISIBLE);

            monthList = (BangListView) feedHeader.findViewById(R.id.month_attention_list);

            hotHeader = feedHeader.findViewById(R.id.hot_today_header);
            hotTitle = (TextView) hotHeader.findViewById(R.id.header_title);
            hotTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            hotTitle.setText("今日热点");
            hotTitle.setTextColor(activity.getResources().getColor(R.color.text_C3));
            hotMoreLayout = hotHeader.findViewById(R.id.header_more_layout);
            hotMoreLabel = (TextView) hotHeader.findViewById(R.id.header_more_label);
            hotMoreLabel.setText("更多");
            hotMoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_T5));
            hotMoreLabel.setTextColor(activity.getResources().getColor(R.color.text_C3));
            hotMoreIcon = (ImageView) hotHeader.findViewById(R.id.header_more_icon);
            hotMoreIcon.setImageDrawable(BitmapCreator.tint(hotMoreIcon.getDrawable().mutate(), ColorStateList.valueOf(activity.getResources().getColor(R.color.text_C3))));
            hotMoreIcon.setVisibility(View.VISIBLE);

            hotList = (BangListView) feedHeader.findViewById(R.id.hot_today_list);

            // The guide strip has a name, a message, one action button whose listener showGuide
            // replaces, and a close trigger.
            guideView = feedHeader.findViewById(R.id.main_guide);
            guideName = (TextView) guideView.findViewById(R.id.name);
            guideText = (TextView) guideView.findViewById(R.id.guide_text);
            guideAction = (TextView) guideView.findViewById(R.id.guide_action);
            guideClose = guideView.findViewById(R.id.guide_close_trigger);

            // 初始化高考资讯部分
            collegeHeader = feedHeader.findViewById(R.id.college_entrance_header);
            collegeTitle = (TextView) collegeHeader.findViewById(R.id.header_title);
            // Unlike the other module titles, this one keeps a left logo, spaced 4dp from the
            // text.
            collegeTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gao_kao_logo, 0, 0, 0);
            collegeTitle.setCompoundDrawablePadding(DensityUtil.dipToPx(activity, 4));
            collegeTitle.setText("高考资讯");
            collegeTitle.setTextColor(activity.getResources().getColor(R.color.text_C3));
            collegeMoreLayout = collegeHeader.findViewById(R.id.header_more_layout);
            collegeMoreLabel = (TextView) collegeHeader.findViewById(R.id.header_more_label);
            collegeMoreLabel.setText("更多");
            collegeMoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_T5));
            collegeMoreLabel.setTextColor(activity.getResources().getColor(R.color.text_C3));
            collegeMoreIcon = (ImageView) collegeHeader.findViewById(R.id.header_more_icon);
            collegeMoreIcon.setImageDrawable(BitmapCreator.tint(collegeMoreIcon.getDrawable().mutate(), ColorStateList.valueOf(activity.getResources().getColor(R.color.text_C3))));
            collegeMoreIcon.setVisibility(View.VISIBLE);

            collegeList = (BangListView) feedHeader.findViewById(R.id.college_entrance_list);
        }

        /**
         * Wires every listener. It relies on initViews having bound all fields and on presenter
         * being set, which the constructor ensures. The refresh layout delegate routes
         * pull-to-refresh and load-more to the callbacks below.
         */
        @Override
        public void onInitialize() {
            refreshLayout.setDelegate(this);
            schoolMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user with a followed school opens the default page. A user without one
                    // opens index 1, but only while the empty holder is hidden, because the
                    // holder's own text already links there. The analytics event is sent in every
                    // case, including when nothing opens.
                    if (presenter.hasFollowedSchool()) {
                        new TargetSchoolActivity.IntentBuilder(activity).start();
                    } else if (!schoolEmptyShown) {
                        // 没关注任何目标校时
                        new TargetSchoolActivity.IntentBuilder(activity)
                                .setIndex(1)
                                .start();
                    }
                    activity.trackEvent("01_关注", "目标校", "目标校_list");
                }
            });

            // Starts load-more by hand when the user drags past the end of the feed.
            feedList.addOnScrollListener(new DirectionScrollListener() {
                @Override
                public void onScrollUp() {
                    // Fires only while no load-more is pending, the last adapter position is fully
                    // visible and the user is actively dragging. A fling that merely settles at
                    // the end does not trigger it.
                    if (!presenter.isLoadingMore() &&
                            feedLayoutManager.findLastCompletelyVisibleItemPosition() == feedLayoutManager.getItemCount() - 1
                            && feedList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                        refreshLayout.beginLoadingMore();
                    }
                }

                @Override
                public void onScrollDown() {

                }
            });

            // Tapping the empty holder text always opens the school screen at index 1, whatever
            // the follow state.
            schoolEmptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TargetSchoolActivity.IntentBuilder(activity)
                            .setIndex(1)
                            .start();
                }
            });

            cupMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The recommend flag from the last cup response selects which of two web pages
                    // to open.
                    if (presenter.isRecommend()) {
                        new BrowserActivity
                                .BrowserIntentBuilder(activity,
                                ApiUrls.cupGameAllUrl())
                                .start();
                    } else {
                        new BrowserActivity
                                .BrowserIntentBuilder(activity,
                                ApiUrls.cupGameIndexUrl())
                                .start();
                    }

                    // cupTitleText is whatever setCupTitle last chose, so the label matches the
                    // title on screen.
                    activity.trackEvent("01_关注", "关注_" + cupTitleText, cupTitleText + "_list");
                }
            });

            // Delegates to the presenter, which owns the adapter behind this position.
            cupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    presenter.onCupClick(position);
                }
            });

            monthMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.cmsFollowAllUrl()).start();
                    // The analytics action is the current month title text stored by
                    // setMonthTitle.
                    activity.trackEvent("01_关注", monthTitleText, "本月关注_list");
                }
            });

            hotMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new HotNewsActivity.HotNewsIntentBuilder(activity).start();
                    activity.trackEvent("01_关注", "今日热点", "今日热点_list");
                }
            });

            hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    presenter.onHotTodayClick(position);
                }
            });

            // Saves the current time as the user's guide dismissal time, which the guide handler
            // reads to keep the guide hidden for seven days.
            guideClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences prefs = AppPreferences.getInstance(activity);
                    prefs.setMainGuideTime(prefs.getUser().uid, System.currentTimeMillis());
                    setGuideVisible(false);
                }
            });

            collegeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CollegeEEIActivity.CollegeEEIIntentBuilder(activity).start();
                    activity.trackEvent("01_关注", "高考资讯", "高考资讯_list");
                }
            });
        }

        /**
         * Called by the layout on a pull gesture. The presenter resets paging, and the feed
         * subscriber ends the refresh animation when the request finishes or fails.
         */
        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            presenter.onRefresh();
        }

        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            presenter.onLoadMore();
            // False when no request started, so the layout does not wait for a stopLoadMore.
            return presenter.isLoadingMore();
        }

        @Override
        public void setFeedAdapter(FeedAdapter adapter) {
            feedList.setAdapter(adapter);
        }

        @Override
        public void stopRefresh() {
            refreshLayout.endRefreshing();
        }

        @Override
        public void stopLoadMore() {
            refreshLayout.endLoadingMore();
        }

        @Override
        public View getFeedHeaderView() {
            return feedHeader;
        }

        @Override
        public void setSchoolHeaderVisible(boolean visible) {
            schoolHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSchoolTitle(String title) {
            schoolTitle.setText(title);
        }

        /**
         * Both the bottom line and the holder follow the same flag, and the flag is stored so the
         * school more click can tell whether the holder is on screen.
         */
        @Override
        public void setSchoolEmptyVisible(boolean visible) {
            schoolHeader.findViewById(R.id.header_bottom_line).setVisibility(visible ? View.VISIBLE : View.GONE);
            schoolEmptyHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
            schoolEmptyShown = visible;
        }

        @Override
        public void setHelpVisible(boolean visible) {
            helpHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
            helpScroll.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Rebuilds the tile row from scratch on every call. Each tile is 80dp by 90dp and spaced
         * so the row fills the screen width. The new flag comes from the presenter's read marks,
         * and tapping a tile marks it read.
         */
        @Override
        public void showHelpItems(final List<FindResult.FindItem> list) {
            helpContainer.removeAllViews();
            // The same pixel size is used for the avatar display options and for the resized image
            // URL requested below.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.community_module_recommend_high);
            activity.setBorderWidth(0);
            DisplayImageOptions options = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, size, size).build();

            // Spacing depends on the count. With more than four tiles the space left after four
            // tiles plus 40dp is split into four gaps. With four or fewer it is split into one gap
            // more than the count. Example at density 2 on a 1080px screen: five tiles give (1080
            // - 720) / 4 = 90px, so four tiles and their gaps fill all but 40dp, where the fifth
            // begins. Three tiles give (1080 - 480) / 4 = 150px.
            int screenWidth = BangApplication.getInstance().getDisplayInfo().screenWidth;
            int margin;
            if (list.size() > 4) {
                margin = (screenWidth - DensityUtil.dipToPx(activity, 80 * 4 + 40)) / 4;
            } else {
                margin = (screenWidth - DensityUtil.dipToPx(activity, 80 * list.size())) / (list.size() + 1);
            }

            for (int i = 0; i < list.size(); i++) {
                final FindResult.FindItem item = list.get(i);
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_help_list_item, helpContainer, false);
                LinearLayout.LayoutParams contentLayoutParams =
                        new LinearLayout.LayoutParams(DensityUtil.dpToPxFloat(activity, 80.0F), DensityUtil.dpToPxFloat(activity, 90.0F));
                ImageView icon = (ImageView) view.findViewById(R.id.help_icon);
                TextView name = (TextView) view.findViewById(R.id.help_name);
                final ImageView newFlag = (ImageView) view.findViewById(R.id.new_flag);

                // set margin area
                if (list.size() > 4 || i != 0) {
                    contentLayoutParams.setMargins(0, 0, margin, 0);
                } else {
                    contentLayoutParams.setMargins(margin, 0, margin, 0);
                }
                helpContainer.addView(view, contentLayoutParams);

                // The absolute URL is written back into the item, so the item later passed to
                // openFindItem carries it as well.
                item.iconUrl = ImageUrlHelper.toAbsoluteUrl(item.iconUrl);
                ImageLoader.getInstance().displayImage(
                        ImageUrlHelper.buildResizedUrl(item.iconUrl, size, size), icon, options);
                name.setText(item.name);

                // A tile with unique "cupgame" shows the flag whenever it is unread, ignoring
                // isNew. Every other tile needs isNew and an unread mark.
                if ("cupgame".equals(item.unique)) {
                    if (presenter.isFlagRead(String.valueOf(item.id), item.lastStamp)) {
                        newFlag.setVisibility(View.GONE);
                    } else {
                        newFlag.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (item.isNew && !presenter.isFlagRead(String.valueOf(item.id), item.lastStamp)) {
                        newFlag.setVisibility(View.VISIBLE);
                    } else {
                        newFlag.setVisibility(View.GONE);
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mark is stored only when the item is not yet read, so reopening a
                        // read tile keeps its original read time. The flag is hidden either way.
                        if (!presenter.isFlagRead(String.valueOf(item.id), item.lastStamp)) {
                            // mark this flag as read
                            presenter.markFlagRead(String.valueOf(item.id));
                        }
                        newFlag.setVisibility(View.GONE);
                        FindFragment.openFindItem(item, activity);

                        activity.trackEvent("01_关注", "助手推荐", "格子_" + item.name);
                    }
                });
            }
        }

        @Override
        public void setCupHeaderVisible(boolean visible) {
            cupHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setCupTitle(boolean recommend) {
            cupTitle.setText(recommend ? getString(R.string.title_my_favorite_hot_cup)
                    : getString(R.string.title_my_favorite_cup));
            cupTitleText = getString(recommend ? R.string.title_my_favorite_hot_cup
                    : R.string.title_my_favorite_cup);
        }

        @Override
        public void setCupAdapter(CupMatchAdapter adapter) {
            cupGrid.setAdapter(adapter);
        }

        @Override
        public void setMonthHeaderVisible(boolean visible) {
            monthHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMonthTitle(String title) {
            monthTitle.setText(title);
            monthMoreLabel.setText("更多");
            monthMoreLayout.setVisibility(BangApplication.getInstance().getCurrentUser().jzbsite == 1
                    ? View.VISIBLE : View.GONE);
            monthTitleText = title;
        }

        @Override
        public void setMonthAdapter(MonthAttentionAdapter adapter) {
            monthList.setAdapter(adapter);
        }

        @Override
        public void setHotHeaderVisible(boolean visible) {
            hotHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setHotAdapter(HotTodayAdapter adapter) {
            hotList.setAdapter(adapter);
        }

        /**
         * adBanner stays null until the first call.
         */
        @Override
        public void initAdBanner() {
            // The banner is created once, because the ViewStub can only be inflated a single time.
            // Later calls only request the ads again.
            if (adBanner == null) {
                adBanner = new AdvertiseBanner.AdvertiseBannerView(activity, (ViewStub) feedHeader.findViewById(R.id.main_ad));
            }
            adBanner.getPresenter().loadAdvertise(2);

            adBanner.setCategory("01_关注");
            adBanner.setLabel("轮播图");
        }

        @Override
        public void setGuideVisible(boolean visible) {
            guideView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showGuide(String msg, String type) {
            String name = BangApplication.getInstance().getCurrentUser().isyouke == 1 ? "Hi，" : BangApplication.getInstance().getCurrentUser().uname + "，";
            guideName.setText(name);
            guideText.setText(msg);
            guideType = type;

            switch (type) {
                case "school":
                    guideAction.setText("关注目标校");
                    guideAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new TargetSchoolActivity.IntentBuilder(activity).setIndex(1).start();
                            activity.trackEvent("01_关注", "新用户引导", "学校");
                        }
                    });
                    break;

                case "guest":
                    guideAction.setText("立即补全");
                    guideAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BangApplication.getInstance().openActivity(activity, AddSeeUserInfoActivity.class);
                            activity.trackEvent("01_关注", "新用户引导", "登录");
                        }
                    });
                    break;

                case "mobile":
                    guideAction.setText("绑定手机号");
                    guideAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BangApplication.getInstance().openActivity(activity, BoundPhoneActivity.class);
                            activity.trackEvent("01_关注", "新用户引导", "手机号");
                        }
                    });
                    break;

                case "cupgame":
                    guideAction.setText("关注杯赛");
                    guideAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.cupGameAllUrl()).start();
                            activity.trackEvent("01_关注", "新用户引导", "杯赛");
                        }
                    });
                    break;
            }
        }

        /**
         * Acts only when type matches the guide shown and the strip is really on screen, which
         * isShown checks through all ancestors. It then stores the dismissal time exactly as the
         * close button does, so the seven-day suppression also applies.
         */
        @Override
        public void dismissGuide(String type) {
            // 当满足条件后, 去除引导
            if (type.equals(guideType) && guideView.isShown()) {
                AppPreferences prefs = AppPreferences.getInstance(activity);
                prefs.setMainGuideTime(prefs.getUser().uid, System.currentTimeMillis());
                guideView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setCollegeHeaderVisible(boolean visible) {
            collegeHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setCollegeAdapter(CollegeEntranceAdapter adapter) {
            collegeList.setAdapter(adapter);
        }
    }

    /**
     * Owns the module adapters and paging state, loads every module through the interactor, and
     * decides visibility from each response.
     */
    public static class DynamicMainPresenter extends LegacyPresenter<DynamicMainViewApi>
            implements DynamicMainPresenterApi {

        /**
         * Per-user preferences holding tile read marks. resetCache replaces it when the user
         * changes.
         */
        private UserPrefs prefsHelper;
        /**
         * Prefix of every read-mark key. For example, tile id 12 is stored under "grid12".
         */
        private String cachePrefix;

        // data model
        private int page;
        /**
         * Together with page, this forms the feed paging cursor: page 1 with lastId 0 is a fresh
         * load, and page 2 with the last shown item's id is any later load.
         */
        private int lastId;
        private int pageSize;

        // adapter
        private FeedAdapter feedAdapter;
        private CupMatchAdapter cupAdapter;
        private MonthAttentionAdapter monthAdapter;
        private HotTodayAdapter hotAdapter;
        private CollegeEntranceAdapter collegeAdapter;

        // 推荐杯赛标记
        private boolean recommend;

        // 状态标识
        private boolean refreshing = false;
        /**
         * True from onLoadMore until the feed subscriber completes or fails. Guards against
         * overlapping load-more requests.
         */
        private boolean loadingMore = false;
        /**
         * Taken from the first-page feed response; the school more click reads it.
         */
        private boolean followedSchool;

        private DynamicMainInteractor.Api interactor;
        /**
         * Grades for which an empty feed from a user who has followed a school shows the empty
         * holder instead of hiding the school module.
         */
        private List<String> gradeNames;

        /**
         * cachePrefix must be set before onInitialize, because the first loads can produce tile
         * flags that read keys built from it.
         */
        public DynamicMainPresenter(BaseActivity activity, DynamicMainViewApi view) {
            super(activity, view);
            cachePrefix = "grid";

            onInitialize();
        }

        /**
         * Runs during the view's constructor. It builds each adapter and hands it to the view
         * before setVisible(true) fires the first round of requests, so responses always find an
         * adapter in place.
         */
        @Override
        protected void onInitialize() {
            page = 1;
            lastId = 0;
            pageSize = 20;

            interactor = new DynamicMainInteractor.ApiImpl();
            prefsHelper = new UserPrefs(activity, BangApplication.getInstance().getCurrentUser().uid);

            gradeNames = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三");

            feedAdapter = new FeedAdapter(activity, view.getFeedHeaderView());
            view.setFeedAdapter(feedAdapter);
            cupAdapter = new CupMatchAdapter(activity);
            view.setCupAdapter(cupAdapter);
            monthAdapter = new MonthAttentionAdapter(activity);
            view.setMonthAdapter(monthAdapter);
            hotAdapter = new HotTodayAdapter(activity);
            view.setHotAdapter(hotAdapter);
            collegeAdapter = new CollegeEntranceAdapter(activity);
            view.setCollegeAdapter(collegeAdapter);

            setVisible(true);
        }

        /**
         * Whatever value visible has, every module is reloaded, and the guide and the ad banner
         * are requested again. onRefresh and onLoadMore both go through here, so a load-more also
         * refreshes the non-feed modules.
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);

            // load data api
            loadFeed();
            loadFind();
            loadHomeCups();
            loadCollegeEntrance();
            loadMonthAttention();
            loadHotToday();

            // load main guide
            loadMainGuide();
            // load the activity banner
            view.initAdBanner();
        }

        /**
         * The request runs on the io scheduler, because subscribeOn applies wherever it sits in
         * the chain, and observeOn delivers all callbacks on the main thread. Both completion and
         * error end a pending refresh or load-more, so the layout's animations always stop. An
         * exception thrown inside onNext is routed by RxJava to onError.
         */
        private void loadFeed() {
            interactor.getFeedList2(page, lastId, pageSize)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            if (refreshing) {
                                view.stopRefresh();
                                refreshing = false;
                            }
                            if (loadingMore) {
                                view.stopLoadMore();
                                loadingMore = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (refreshing) {
                                view.stopRefresh();
                                refreshing = false;
                            }
                            if (loadingMore) {
                                view.stopLoadMore();
                                loadingMore = false;
                            }
                            activity.showToast("获取目标校数据失败", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onNext(Object o) {
                            FeedResult result = (FeedResult) o;
                            handleFeedResult(result);
                        }

                        // A response missing meta or objects shows a toast and leaves the current
                        // items in place. Page 1 clears the list and sets the school title, follow
                        // state and school visibility. Any page appends its objects.
                        public void handleFeedResult(FeedResult result) {
                            if (result == null || result.meta == null || result.objects == null) {
                                activity.showToast("获取目标校数据失败", Toast.LENGTH_SHORT);
                            } else {
                                if (page == 1) {
                                    feedAdapter.clearItems();
                                    followedSchool = result.meta.has_followed_school;
                                    view.setSchoolTitle(result.meta.title);

                                    UserItem user = BangApplication.getInstance().getCurrentUser();
                                    // A non-empty first page always shows the school header and
                                    // hides the empty holder. An empty first page shows both only
                                    // when jzbsite is 1, the grade is in gradeNames and a school
                                    // is followed; otherwise both are hidden.
                                    if (result.objects.size() > 0) {
                                        if (user.jzbsite == 1
                                                && gradeNames.contains(user.grade)) {
                                            view.setSchoolHeaderVisible(true);
                                            view.setSchoolEmptyVisible(false);
                                        } else {
                                            view.setSchoolHeaderVisible(true);
                                            view.setSchoolEmptyVisible(false);
                                        }
                                    } else {
                                        if (user.jzbsite == 1
                                                && gradeNames.contains(user.grade)) {
                                            if (result.meta.has_followed_school) {
                                                view.setSchoolHeaderVisible(true);
                                                view.setSchoolEmptyVisible(true);
                                            } else {
                                                view.setSchoolHeaderVisible(false);
                                                view.setSchoolEmptyVisible(false);
                                            }
                                        } else {
                                            view.setSchoolHeaderVisible(false);
                                            view.setSchoolEmptyVisible(false);
                                        }
                                    }
                                }
                                if (result.objects.size() > 0) {
                                    feedAdapter.addItems(result.objects);
                                } else {
                                    // An empty load-more page leaves the list unchanged and tells
                                    // the user with a toast. An empty first page stays empty
                                    // silently.
                                    if (page == 2) {
                                        activity.showToast("没有更多内容了", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        }
                    });
        }

        private void loadFind() {
            interactor.getHelpList2()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setHelpVisible(false);
                        }

                        @Override
                        public void onNext(Object o) {
                            FindResult result = (FindResult) o;
                            handleFindResult(result);
                        }

                        // The tile row is shown only for a non-null response with at least one
                        // tile, which also keeps showHelpItems from being called with an empty
                        // list.
                        public void handleFindResult(FindResult result) {
                            if (result != null && result.list.size() > 0) {
                                view.setHelpVisible(true);
                                view.showHelpItems(result.list);
                            } else {
                                view.setHelpVisible(false);
                            }
                        }
                    });
        }

        private void loadHomeCups() {
            interactor.getCupMatch2()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setCupHeaderVisible(false);
                            if (cupAdapter.getCount() > 0) {
                                cupAdapter.clear();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleHomeCupResult((HomeCupResult) o);
                        }

                        // Every path that hides the module also clears the adapter, so a hidden
                        // grid never keeps stale cups. The analytics flag records whether any cups
                        // arrived, even for a user who is not targeted.
                        public void handleHomeCupResult(HomeCupResult result) {
                            if (result == null || result.meta == null) {
                                AnalyticsHelper.trackFlag(5, false);

                                view.setCupHeaderVisible(false);
                                if (cupAdapter.getCount() > 0) {
                                    cupAdapter.clear();
                                }
                            } else {
                                AnalyticsHelper.trackFlag(5, result.cupList.size() > 0);

                                // Shown only for a targeted user with at least one cup. The
                                // adapter is cleared before addAll so the response replaces the
                                // old items. recommend changes only on this path, so a hidden
                                // module keeps the previous value.
                                if (result.meta.isTargetUser && result.cupList.size() > 0) {
                                    view.setCupHeaderVisible(true);
                                    view.setCupTitle(result.meta.isRecommend);
                                    if (cupAdapter.getCount() > 0) {
                                        cupAdapter.clear();
                                    }
                                    cupAdapter.addAll(result.cupList);
                                    recommend = result.meta.isRecommend;
                                } else {
                                    view.setCupHeaderVisible(false);
                                    if (cupAdapter.getCount() > 0) {
                                        cupAdapter.clear();
                                    }
                                }
                            }
                        }
                    });
        }

        private void loadMonthAttention() {
            interactor.getMonthAttention2()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setMonthHeaderVisible(false);
                            if (monthAdapter.getCount() > 0) {
                                monthAdapter.clear();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleMonthAttentionResult((MonthAttentionResult) o);
                        }

                        // A missing attention block or an empty list hides the module. Otherwise
                        // the title, the adapter's page name and the items all come from the same
                        // block, replacing what was there.
                        public void handleMonthAttentionResult(MonthAttentionResult result) {
                            if (result == null || result.attention == null
                                    || result.attention.list.size() <= 0) {
                                view.setMonthHeaderVisible(false);
                                if (monthAdapter.getCount() > 0) {
                                    monthAdapter.clear();
                                }
                            } else {
                                view.setMonthHeaderVisible(true);
                                view.setMonthTitle(result.attention.topname);
                                monthAdapter.setPageName(result.attention.topname);
                                if (monthAdapter.getCount() > 0) {
                                    monthAdapter.clear();
                                }
                                monthAdapter.addAll(result.attention.list);
                            }
                        }
                    });
        }

        private void loadHotToday() {
            interactor.getHotToday2()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setHotHeaderVisible(false);
                            if (hotAdapter.getCount() > 0) {
                                hotAdapter.clear();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleHotTodayResult((HotTodayResult) o);
                        }

                        // An empty hotInfos list hides the module and clears it. A non-empty one
                        // replaces the adapter's items.
                        public void handleHotTodayResult(HotTodayResult result) {
                            if (result == null || result.hotInfos.size() <= 0) {
                                view.setHotHeaderVisible(false);
                                if (hotAdapter.getCount() > 0) {
                                    hotAdapter.clear();
                                }
                            } else {
                                view.setHotHeaderVisible(true);
                                if (hotAdapter.getCount() > 0) {
                                    hotAdapter.clear();
                                }
                                hotAdapter.addAll(result.hotInfos);
                            }
                        }
                    });
        }

        /**
         * Errors are ignored, so a failed request leaves the guide strip as it was.
         */
        private void loadMainGuide() {
            interactor.getMainGuide2()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // do nothing
                        }

                        @Override
                        public void onNext(Object o) {
                            handleMainGuideResult((MainGuideResult) o);
                        }

                        // The stored time is in milliseconds; 0 means the guide was never
                        // dismissed.
                        public void handleMainGuideResult(MainGuideResult result) {
                            // 判断是否超过7天免提示
                            AppPreferences prefs = AppPreferences.getInstance(activity);
                            long appTime = prefs.getMainGuideTime(prefs.getUser().uid);
                            // 604800000 ms is 7 × 24 × 3600 × 1000. Example: a dismissal 3 days
                            // ago gives 259200000, which is within the window, so the guide stays
                            // hidden; after 8 days it may show again.
                            if (appTime != 0 && System.currentTimeMillis() - appTime <= 604800000L) {
                                view.setGuideVisible(false);
                                return;
                            }

                            // Checked in fixed priority: school, guest, mobile, cupgame. Only the
                            // first one with display set is shown; if none is set, the strip is
                            // hidden.
                            if (result.school.display) {
                                view.showGuide(result.school.msg, "school");
                                view.setGuideVisible(true);
                            } else if (result.guest.display) {
                                view.showGuide(result.guest.msg, "guest");
                                view.setGuideVisible(true);
                            } else if (result.mobile.display) {
                                view.showGuide(result.mobile.msg, "mobile");
                                view.setGuideVisible(true);
                            } else if (result.cupgame.display) {
                                view.showGuide(result.cupgame.msg, "cupgame");
                                view.setGuideVisible(true);
                            } else {
                                view.setGuideVisible(false);
                            }
                        }
                    });
        }

        private void loadCollegeEntrance() {
            interactor.getCollegeEntranceInfo2()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setCollegeHeaderVisible(false);
                            if (collegeAdapter.getCount() > 0) {
                                collegeAdapter.clear();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleCollegeEntranceResult((CollegeEntranceResult) o);
                        }

                        // Same pattern as the hot list: an empty list hides and clears, and a
                        // non-empty one replaces the items.
                        public void handleCollegeEntranceResult(CollegeEntranceResult result) {
                            if (result == null || result.list.size() <= 0) {
                                view.setCollegeHeaderVisible(false);
                                if (collegeAdapter.getCount() > 0) {
                                    collegeAdapter.clear();
                                }
                            } else {
                                view.setCollegeHeaderVisible(true);
                                if (collegeAdapter.getCount() > 0) {
                                    collegeAdapter.clear();
                                }
                                collegeAdapter.addAll(result.list);
                            }
                        }
                    });
        }

        /**
         * refreshing is set before setVisible so the feed subscriber knows to call stopRefresh
         * when the request finishes.
         */
        @Override
        public void onRefresh() {
            // reset parameters
            page = 1;
            lastId = 0;

            refreshing = true;
            setVisible(true);
            // visible will call loadFeed method
        }

        @Override
        public void onLoadMore() {
            // On an empty feed no request is made and loadingMore stays false, so the view tells
            // the layout that no load-more started.
            if (feedAdapter.getDataSize() > 0) {
                // Every load after the first uses page 2. The server is paged by the id of the
                // last item shown. Example: 20 items whose last id is 5321 give getFeedList2(2,
                // 5321, 20).
                page = 2;
                lastId = feedAdapter.getItem(feedAdapter.getDataSize() - 1).id;

                // Set before setVisible so isLoadingMore already returns true when the view
                // reports back to the refresh layout.
                loadingMore = true;
                setVisible(true);
                // visible will call loadFeed method
            }
        }

        @Override
        public boolean isLoadingMore() {
            return loadingMore;
        }

        /**
         * The title is chosen from the last recommend flag so the analytics action matches the cup
         * module title.
         */
        @Override
        public void onCupClick(int position) {
            HomeCupResult.HomeCup cup = cupAdapter.getItem(position);
            new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.cupGameUrl(cup.id)).start();

            String title = recommend ? "热门杯赛" : "杯赛";
            activity.trackEvent("01_关注", "关注_" + title, "关注_杯赛_" + cup.id);
        }

        /**
         * Stores seconds, not milliseconds, so the value compares directly with item lastStamp in
         * isFlagRead. apply() writes asynchronously, but later reads through the same preferences
         * see the new value.
         */
        @Override
        public void markFlagRead(String flag) {
            prefsHelper.getPrefs().edit()
                    .putLong(cachePrefix + flag, System.currentTimeMillis() / 1000L)
                    .apply();
        }

        // 根据更新时间来判断改模块的 new flag 是否显示
        @Override
        public boolean isFlagRead(String flag, long mark) {
            // With a positive mark, the tile counts as read only if a read time was stored and the
            // mark is older than it. Example: read at 1000 with stamp 900 is read, while stamp
            // 1200 means newer content and shows as unread. Without a positive mark, any stored
            // key counts as read.
            if (mark > 0L) {
                long time = prefsHelper.getPrefs().getLong(cachePrefix + flag, 0L);
                return time > 0L && mark < time;
            }

            return prefsHelper.getPrefs().contains(cachePrefix + flag);
        }

        /**
         * Points prefsHelper at the current user's preferences and asks the month and college
         * adapters to reload their own local stores.
         */
        @Override
        public void resetCache() {
            prefsHelper = new UserPrefs(activity, BangApplication.getInstance().getCurrentUser().uid);

            // refresh local month attention cache
            monthAdapter.initReadCache();
            collegeAdapter.initAttentionStore();
        }

        /**
         * Types "def" and "tags" open a thread by id, and "article" and "webview" open the item's
         * URL. Any other type does nothing.
         */
        @Override
        public void onHotTodayClick(int position) {
            HotTodayResult.HotInfo hotInfo = hotAdapter.getItem(position);
            switch (hotInfo.type) {
                case "def":
                case "tags":
                    new ThreadActivity.ThreadIntentBuilder(activity, hotInfo.id).start();
                    break;

                case "article":
                case "webview":
                    new BrowserActivity.BrowserIntentBuilder(activity, hotInfo.url).start();
                    break;
            }
        }

        @Override
        public boolean isRecommend() {
            return recommend;
        }

        /**
         * Reloads only the cup module, leaving feed paging untouched.
         */
        @Override
        public void reloadCupMatch() {
            loadHomeCups();
        }

        @Override
        public void reloadFeed() {
            loadFeed();
        }

        @Override
        public boolean hasFollowedSchool() {
            return followedSchool;
        }
    }
}
