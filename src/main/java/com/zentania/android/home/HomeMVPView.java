/*
 * Implements the home screen's view layer: a bottom tab layout over a main ViewPager with five tab
 * types, a shared title bar restyled for each tab, a community sub-pager with segment tabs in the
 * title bar, and two overlays inflated from stubs. The constructor creates the HomeFragment2
 * presenter, then runs initTitleBar, initView and getTracker, which installs the tab and pager
 * listeners. Every tab change, whether from a click or a swipe, ends in onPageSelectedAction,
 * which converts the pager index into a tab type and calls refreshView. A sub-tab request made
 * before CommunityFragment delivers its pager is stored, and setupViewPager applies it later.
 */
package com.zentania.android.home;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.home.pojo.NotificationGuideResult;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.user.AnonymousUserManager;
import com.daldaza.BaseActivity;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.log.DebugLog;

import java.util.ArrayList;

public class HomeMVPView
        extends BaseView
        implements HomeView {
    /**
     * Tab types. currentTabType holds one of these, while a pager index can differ from them when
     * the adapter has fewer than five pages.
     */
    public static final int TAB_MAIN = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_COMMUNITY = 2;
    public static final int TAB_CLASSROOM = 3;
    public static final int TAB_PROFILE = 4;
    public static final String TAG = HomeMVPView.class.getSimpleName();
    public static final boolean ENABLE_GUIDE = true;
    private View notificationGuideView;
    private TextView guideTitleView;
    private TextView caseTitle1View;
    private TextView caseTitle2View;
    private TextView caseTitle3View;
    private TextView goSettingButton;
    private ImageView guideCloseButton;
    private View homeGuideView;
    private ImageView guideImageView;
    private ImageView homeCloseButton;
    protected TitleBarView titleBarPresenter;
    protected ViewPager secondaryPager;
    /**
     * Holds a tab type, not a pager index; onPageSelectedAction converts the index into this
     * value.
     */
    protected int currentTabType;
    /**
     * Together with pendingSecondarySelect, keeps a community sub-tab index requested through
     * setTabRange before secondaryPager existed.
     */
    protected int pendingSecondaryIndex;
    protected boolean pendingSecondarySelect;
    /**
     * The same object as presenter, kept with its concrete type so that HomeView2 methods can be
     * called.
     */
    protected HomeView2 homePresenter;
    /**
     * This field and anonymousMode keep the last values passed to setUserStatus, so refreshView
     * can replay them on the main tab.
     */
    protected int unreadCount;
    protected boolean anonymousMode;
    protected String title;
    protected boolean backArrowShown;
    /**
     * Set by setTitleText; when it is not empty it replaces the default community title.
     */
    private String titleOverride;
    protected me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper swipeHelper;
    protected Drawable searchIcon;
    @BindView(R.id.notificationGuideViewStub)
    ViewStub notificationGuideViewStub;
    @BindView(R.id.homeGuideViewStub)
    ViewStub homeGuideViewStub;
    @BindView(R.id.mainViewPager)
    protected ViewPager mViewPager;
    @BindView(R.id.mainTabLayout)
    CommonTabLayout mTabLayout;


    /**
     * The presenter is built before initTitleBar and initView, because both use homePresenter.
     */
    public HomeMVPView(@Nullable ViewHost host, View view) {
        super(host, view);
        // presenter and homePresenter refer to the same object; homePresenter keeps the concrete type.
        homePresenter = new HomeFragment2(host, this);
        presenter = homePresenter;
        initTitleBar();
        // titleBarPresenter has already been created by initTitleBar, which initView needs.
        initView();
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Rebinds the annotated views, and setupTitleBar then replaces titleBarPresenter with a
        // new bar in its initial hidden state.
        ButterKnife.bind(this, view);
        setupTitleBar();
    }

    @Override
    public void initView() {
        titleBarPresenter.setListener(this.homePresenter);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setupTitleBar();
        // The order matters: the title bar exists first, then the pager limit is set, then the
        // presenter shows loading.
        setupPager();
        loadPresenterData();
    }

    private void loadPresenterData() {
        homePresenter.showLoading();
    }

    @Override
    public void hideAdvertise() {
        // The presenter scrolls to the top only when the app's notifications are turned off;
        // otherwise nothing happens.
        if(!NotificationManagerCompat.from(host.getActivity()).areNotificationsEnabled()){
            homePresenter.scrollToTop();
        }
    }

    protected void setupTitleBar() {
        // Creates a new bar object on every call, and the previous bar object is dropped with any
        // listener set on it.
        titleBarPresenter = new TitleBarMVPView(host, view);
        // mutate() lets the tint change this drawable without changing other drawables loaded from
        // the same resource.
        searchIcon = host.getActivity().getResources().getDrawable(R.drawable.ic_search).mutate();
        if (searchIcon != null) {
            searchIcon = BitmapCreator.tint(searchIcon, ColorStateList.valueOf(Color.WHITE));
        }
        // Everything except the divider starts hidden; refreshView later sets the state for each
        // tab.
        titleBarPresenter.setSecondaryVisible(false);
        titleBarPresenter.setCenterVisible(false);
        titleBarPresenter.setRightVisible(false);
        titleBarPresenter.setActionsVisible(false);
        titleBarPresenter.setLeftVisible(false);
        titleBarPresenter.setDividerVisible(true);
    }

    protected void setupSegmentTabs() {
        SegmentTabLayout tabLayout = titleBarPresenter.getSegmentTabLayout();
        if (tabLayout != null) {
            assert this.host != null;
            // Fills the segments from R.array.community_tab_titles and resets the selection to the
            // first segment.
            tabLayout.setTabData(this.host.getActivity().getResources().getStringArray(R.array.community_tab_titles));
            tabLayout.setCurrentTab(0);
            tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // A segment click moves the sub-pager, and the listener added by
                    // addSecondaryPageListener moves the segments in turn when the pager changes.
                    if (secondaryPager != null) {
                        secondaryPager.setCurrentItem(position);
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        }
    }

    /**
     * Each call adds another listener, so setupViewPager calls this only when the pager instance
     * changes.
     */
    protected void addSecondaryPageListener() {
        if (secondaryPager != null) {
            secondaryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    SegmentTabLayout tabLayout = titleBarPresenter.getSegmentTabLayout();
                    if (tabLayout != null) {
                        tabLayout.setCurrentTab(position);
                    }
                    DebugLog.log(TAG, "tabFocus initCommunityViewPager onPageSelected=======------> " + position);
                    onSecondaryPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Sub-page 0 shows the left button, search on the right and the create-thread button as the
     * secondary right button. Page 1 shows search, and page 2 shows a plus button. For any other
     * index the left and right buttons stay hidden and the actions state is left unchanged. The
     * bar height is set for every index.
     */
    protected void onSecondaryPageSelected(int i) {
        if (titleBarPresenter != null) {
            titleBarPresenter.setLeftVisible(false);
            titleBarPresenter.setRightVisible(false);
            DebugLog.log(TAG, "tabFocus onSecondaryPageSelectedAction =======------> ");
            switch (i) {
                case 0:
                    titleBarPresenter.setActionsVisible(true);
                    titleBarPresenter.setLeftVisible(true);
                    titleBarPresenter.setRightButton(0, R.drawable.ic_search);
                    titleBarPresenter.setSecondaryRightButton(0, R.drawable.ic_create_thread);
                    break;
                case 1:
                    titleBarPresenter.setActionsVisible(true);
                    titleBarPresenter.setLeftVisible(false);
                    titleBarPresenter.setRightButton(0, R.drawable.ic_search);
                    break;
                case 2:
                    titleBarPresenter.setActionsVisible(true);
                    titleBarPresenter.setLeftVisible(false);
                    titleBarPresenter.setRightButton(0, R.drawable.icon_plus);
                    break;
                default:
                    break;
            }
            titleBarPresenter.setBarHeight(-1);
        }
    }

    @Override
    public void setTabEntities(ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities) {
        this.mTabLayout.setTabData(tabEntities);
        this.mTabLayout.notifyDataSetChanged();
    }

    @Override
    public void setCurrentPage2(int i) {
        this.mTabLayout.setCurrentTab(i);
    }

    /**
     * Takes a tab type and converts it to a pager index. With four pages, for example, tabType 2
     * (community) becomes index 1. The pager moves only when the type differs from the current
     * one. Moving it can run onPageSelectedAction through the pager listener, and the call below
     * runs it again in every case.
     */
    @Override
    public void setTabRange(int tabType, int secondaryTabType) {
        DebugLog.log(TAG, "tabFocus setCurrentTab------>  tabType:" + tabType + "    secondaryTabType:" + secondaryTabType);
        // Without an adapter the request is dropped and nothing is stored.
        if (this.mViewPager.getAdapter() == null) {
            DebugLog.log(TAG, "tabFocus setCurrentTab------>  return 0");
        } else {
            int index = computeTabIndex(tabType);
            if (this.currentTabType != tabType) {
                this.mViewPager.setCurrentItem(index);
                this.mTabLayout.setCurrentTab(index);
            }
            onPageSelectedAction(index);
            // Only the community tab has a sub-pager; currentTabType has just been updated by
            // onPageSelectedAction.
            if (this.currentTabType != TAB_COMMUNITY) {
                DebugLog.log(TAG, "tabFocus setCurrentTab------>  return 1");
            } else if (this.titleBarPresenter == null) {
                DebugLog.log(TAG, "tabFocus setCurrentTab------>  return 2");
            } else if (this.secondaryPager == null) {
                // CommunityFragment has not delivered its pager yet, so the index is stored for
                // setupViewPager.
                this.pendingSecondaryIndex = secondaryTabType;
                this.pendingSecondarySelect = true;
                DebugLog.log(TAG, "tabFocus setCurrentTab------>  return 3");
            } else {
                this.secondaryPager.setCurrentItem(secondaryTabType);
                SegmentTabLayout tabLayout = this.titleBarPresenter.getSegmentTabLayout();
                if (tabLayout == null) {
                    DebugLog.log(TAG, "tabFocus setCurrentTab------>  return 4");
                } else if (tabLayout.getTabCount() == 0) {
                    DebugLog.log(TAG, "tabFocus setCurrentTab------>  return 5");
                } else if (tabLayout.getCurrentTab() == secondaryTabType) {
                    DebugLog.log(TAG, "tabFocus setCurrentTab------>  return 6");
                } else {
                    tabLayout.setCurrentTab(secondaryTabType);
                    tabLayout.notifyDataSetChanged();
                    DebugLog.log(TAG, "tabFocus setCurrentTab------>  call onSecondaryPageSelectedAction ");
                    // The sub-pager's own listener may also run this if setCurrentItem above
                    // changed the page.
                    onSecondaryPageSelected(secondaryTabType);
                }
            }
        }
    }

    @Override
    public void setSelectedTab(int tabType) {
        // Uses the value as a pager index as it is, with no tab-type conversion, unlike
        // setTabRange.
        this.mViewPager.setCurrentItem(tabType);
    }

    protected void setupPager() {
        // Four offscreen pages plus the current one keep up to five pages alive.
        this.mViewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void getTracker() {
        super.getTracker();
        if (titleBarPresenter != null) {
            titleBarPresenter.setListener(this.homePresenter);
        }
        // A tab click moves the pager, and the pager's listener then updates the tab and runs
        // onPageSelectedAction, so clicks and swipes share one path.
        mTabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                mViewPager.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTabLayout.setCurrentTab(i);
                onPageSelectedAction(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public TitleBarView getTitleBar() {
        return this.titleBarPresenter;
    }

    @Override
    public void setTitleBar(TitleBarView presenter) {
        this.titleBarPresenter = presenter;
    }

    @Override
    public int getCurrentPage() {
        // Returns the pager index; getCurrentTab returns the tab type.
        return getCurrentPage3();
    }

    @Override
    public int getCurrentPage3() {
        return this.mViewPager.getCurrentItem();
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        this.mViewPager.setAdapter(adapter);
    }

    @Override
    public void setCurrentPage(int page) {
        setSelectedTab(page);
    }

    @Override
    public void setPageItem(int tabIndex) {
        setSelectedTab(tabIndex);
    }

    protected void onPageSelectedAction(int tabIndex) {
        DebugLog.log(TAG, "tabFocus onPageSelectedAction------>");
        // computeAdapterIndex reads the adapter's count, so an adapter must be set before a page
        // is selected.
        this.currentTabType = computeAdapterIndex(tabIndex);
        if (this.homePresenter != null) {
            // The presenter receives the pager index, not the tab type.
            this.homePresenter.showUnreadCount(tabIndex);
        }
        refreshView();
    }

    @Override
    public void refreshView() {
        if (titleBarPresenter != null) {
            titleBarPresenter.setBarVisible(true);
            titleBarPresenter.setAnimated(false);
            titleBarPresenter.setRightVisible(false);
            titleBarPresenter.setCenterVisible(false);
            titleBarPresenter.setSecondaryVisible(true);
            titleBarPresenter.setLeftVisible(false);
            titleBarPresenter.setActionsVisible(true);
            titleBarPresenter.setSearchVisible(false);
            titleBarPresenter.setDividerVisible(false);
            DebugLog.log(TAG, "tabFocus onPageSelectedAction------> 1");
            // The search icon tinted with app_frame_icon_color, used as the left button on the
            // message and community tabs.
            Drawable leftIcon = BitmapCreator.tint(host.getActivity().getResources().getDrawable(R.drawable.ic_search).mutate(), ColorStateList.valueOf(host.getActivity().getResources().getColor(R.color.app_frame_icon_color)));
            switch (this.currentTabType) {
                case TAB_MAIN:
                    setAnonymousMode(false);
                    titleBarPresenter.setAnimated(true);
                    titleBarPresenter.setSecondaryVisible(false);
                    // Replays the stored status; currentTabType is 0 here, so setUserStatus goes
                    // on to update the bar.
                    setUserStatus(anonymousMode, unreadCount);
                    titleBarPresenter.setDividerVisible(true);
                    break;
                case TAB_MESSAGE:
                    setAnonymousMode(false);
                    titleBarPresenter.setDividerVisible(false);
                    titleBarPresenter.setTitle(R.string.app_tab_higher_school);
                    titleBarPresenter.setActionsVisible(true);
                    titleBarPresenter.setLeftButton(null, leftIcon);
                    break;
                case TAB_COMMUNITY:
                    setAnonymousMode(false);
                    titleBarPresenter.setDividerVisible(false);
                    // The default string is used when titleOverride is null or empty.
                    titleBarPresenter.setTitle(TextUtils.isEmpty(titleOverride) ? getString(R.string.app_tab_class_room) : titleOverride);
                    titleBarPresenter.setActionsVisible(true);
                    titleBarPresenter.setLeftButton(null, leftIcon);
                    // Reapplies the back-arrow state last passed to setBackButtonVisible.
                    setBackButtonVisible(backArrowShown);
                    break;
                case TAB_CLASSROOM:
                    showAnonymousTitle();
                    break;
                case TAB_PROFILE:
                    setAnonymousMode(false);
                    titleBarPresenter.setBarVisible(false);
                    break;
            }
        }
    }

    protected void showAnonymousTitle() {
        view.removeCallbacks(null);
        setAnonymousMode(true);
        titleBarPresenter.setDividerVisible(false);
        titleBarPresenter.setTitle(R.string.title_anonymous);
        // Actions are shown only when the cached user is logged in.
        titleBarPresenter.setActionsVisible(AppPreferences.getCachedUser().isLogin());
        // The right icon changes depending on whether AnonymousUserManager reports a notice.
        titleBarPresenter.setRightButton(0, AnonymousUserManager.getInstance().hasNotice() ? R.drawable.icon_anonymous_notice_unread : R.drawable.icon_anonymous_notice);
    }

    /**
     * Anonymous mode uses the anonymous background colours and a white bar; normal mode uses the
     * app frame colours. The cast requires the host activity to be a BaseActivity.
     */
    protected void setAnonymousMode(boolean anonymousMode) {
        if (anonymousMode) {
            titleBarPresenter.setLogo(R.color.anonymous_title_bar_background);
            titleBarPresenter.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
            titleBarPresenter.setBarBackground(Color.WHITE);
        } else {
            titleBarPresenter.setLogo(R.color.app_frame_color);
            titleBarPresenter.setMenuBackgroundRes(R.color.app_frame_color);
            titleBarPresenter.setBarBackground(this.host.getActivity().getResources().getColor(R.color.app_frame_text_color));
        }
        ((BaseActivity) this.host.getActivity()).setStatusBarStyle(anonymousMode);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        // The title is always stored but shown right away only on tab type 1 (TAB_MESSAGE).
        if (this.currentTabType == 1 && this.titleBarPresenter != null) {
            this.titleBarPresenter.setTitle(title);
        }
    }

    /**
     * Converts a pager index into a tab type. With fewer than five pages, every index above 0
     * moves up by one: with four pages, index 1 gives 2 (TAB_COMMUNITY) and index 0 stays 0. With
     * five pages the index is returned unchanged.
     */
    protected int computeAdapterIndex(int index) {
        int tabIndex = index;
        PagerAdapter adapter = this.mViewPager.getAdapter();
        int count = adapter.getCount();
        if (count < 5 && index > 0) {
            tabIndex = index + 1;
        }
        return tabIndex;
    }

    /**
     * The reverse of computeAdapterIndex, from tab type to pager index: with four pages, type 3
     * gives index 2 and type 0 stays 0.
     */
    protected int computeTabIndex(int index) {
        int adapterIndex = index;
        PagerAdapter adapter = this.mViewPager.getAdapter();
        if (adapter.getCount() < 5 && index >= 1) {
            adapterIndex = index - 1;
        }
        return adapterIndex;
    }

    @Override
    public int getCurrentTab() {
        return this.currentTabType;
    }

    @Override
    public void setupViewPager(int tabType, ViewPager viewPager) {
        // Only the community tab type is handled; other types are ignored.
        if (tabType == TAB_COMMUNITY) {
            // Segments and the listener are set up again only for a new pager instance, which
            // keeps the same pager from getting duplicate listeners. A null pager skips the
            // listener.
            if (this.secondaryPager != viewPager) {
                this.secondaryPager = viewPager;
                setupSegmentTabs();
                addSecondaryPageListener();
            }
            // The pending index is applied only once the pager has an adapter, and the flag is
            // cleared so the index is applied once. setTabRange stores a request only when the
            // title bar exists, which the next lines rely on.
            if (this.pendingSecondarySelect && viewPager != null && viewPager.getAdapter() != null) {
                this.pendingSecondarySelect = false;
                viewPager.setCurrentItem(this.pendingSecondaryIndex);
                SegmentTabLayout tabLayout = this.titleBarPresenter.getSegmentTabLayout();
                if (tabLayout != null) {
                    tabLayout.setCurrentTab(this.pendingSecondaryIndex);
                }
                onSecondaryPageSelected(this.pendingSecondaryIndex);
            }
        }
    }

    @Override
    public void showAdvertiseBitmap(int width, int height, Bitmap bitmap) {
        // The stub is inflated once. The size is set only then, so later calls keep the first
        // width and height.
        if (this.homeGuideView == null) {
            this.homeGuideView = this.homeGuideViewStub.inflate();
            this.guideImageView = (ImageView) this.homeGuideView.findViewById(R.id.guideImage);
            this.homeCloseButton = (ImageView) this.homeGuideView.findViewById(R.id.closeButton);
            ViewGroup.LayoutParams layoutParams = this.guideImageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
        this.homeGuideView.setVisibility(View.VISIBLE);
        this.guideImageView.setImageBitmap(bitmap);
        // A click on the image asks the presenter to hide loading and closes the overlay; the
        // close button only closes it. Each call replaces both listeners.
        this.guideImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeMVPView.this.homePresenter.hideLoading();
                HomeMVPView.this.homeGuideView.setVisibility(View.GONE);
            }
        });
        this.homeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeMVPView.this.homeGuideView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNotificationGuide(final NotificationGuideResult guide) {
        // Inflated and looked up once; later calls reuse the same views.
        if (this.notificationGuideView == null) {
            this.notificationGuideView = this.notificationGuideViewStub.inflate();
            this.guideTitleView = (TextView) this.notificationGuideView.findViewById(R.id.guide_title);
            this.caseTitle1View = (TextView) this.notificationGuideView.findViewById(R.id.case_title1);
            this.caseTitle2View = (TextView) this.notificationGuideView.findViewById(R.id.case_title2);
            this.caseTitle3View = (TextView) this.notificationGuideView.findViewById(R.id.case_title3);
            this.goSettingButton = (TextView) this.notificationGuideView.findViewById(R.id.go_setting_button);
            this.guideCloseButton = (ImageView) this.notificationGuideView.findViewById(R.id.guide_close_button);
        }
        this.notificationGuideView.setVisibility(View.VISIBLE);
        this.guideTitleView.setText(guide.msg);
        this.caseTitle1View.setVisibility(View.VISIBLE);
        this.caseTitle2View.setVisibility(View.VISIBLE);
        this.caseTitle3View.setVisibility(View.VISIBLE);
        // Shows up to the first three thread titles. A null or empty list hides all three rows,
        // and any titles after the third are ignored.
        if (guide.threads == null || guide.threads.size() < 1) {
            this.caseTitle1View.setVisibility(View.GONE);
            this.caseTitle2View.setVisibility(View.GONE);
            this.caseTitle3View.setVisibility(View.GONE);
        } else if (guide.threads.size() == 1) {
            this.caseTitle1View.setText(guide.threads.get(0));
            this.caseTitle2View.setVisibility(View.GONE);
            this.caseTitle3View.setVisibility(View.GONE);
        } else if (guide.threads.size() == 2) {
            this.caseTitle1View.setText(guide.threads.get(0));
            this.caseTitle2View.setText(guide.threads.get(1));
            this.caseTitle3View.setVisibility(View.GONE);
        } else if (guide.threads.size() >= 3) {
            this.caseTitle1View.setText(guide.threads.get(0));
            this.caseTitle2View.setText(guide.threads.get(1));
            this.caseTitle3View.setText(guide.threads.get(2));
        }
        this.goSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assert HomeMVPView.this.host != null;
                // Stores the next guide time in seconds: at 5,000,000 ms with cycle_time 3,600 it
                // stores 5,000 + 3,600 = 8,600.
                AppPreferences.getInstance(HomeMVPView.this.host.getActivity()).setNotificationGuideTime((System.currentTimeMillis() / 1000) + guide.cycle_time);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the system's application details screen for this app's own package.
                intent.setData(Uri.fromParts("package", HomeMVPView.this.host.getActivity().getApplication().getPackageName(), null));
                HomeMVPView.this.host.getActivity().startActivity(intent);
                HomeMVPView.this.notificationGuideView.setVisibility(View.GONE);
            }
        });
        this.guideCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assert HomeMVPView.this.host != null;
                AppPreferences.getInstance(HomeMVPView.this.host.getActivity()).setNotificationGuideTime((System.currentTimeMillis() / 1000) + guide.cycle_time);
                HomeMVPView.this.notificationGuideView.setVisibility(View.GONE);
            }
        });
        // Logs an analytics event every time the guide is shown.
        AnalyticsHelper.trackEvent("01_首页", "新用户引导", "推送打开");
    }

    @Override
    public void setUserStatus(boolean anonymousMode, final int unreadCount) {
        // Stored before the checks, so refreshView can replay the values when the main tab is
        // shown later.
        this.anonymousMode = anonymousMode;
        this.unreadCount = unreadCount;
        if (this.titleBarPresenter != null && this.currentTabType == 0) {
            if (anonymousMode) {
                // In anonymous mode the bar changes after 300 ms, and only if the main tab is
                // still current then; an unread count above 0 picks the notice icon. Otherwise the
                // actions are hidden at once.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (HomeMVPView.this.currentTabType == 0) {
                            HomeMVPView.this.titleBarPresenter.setActionsVisible(true);
                            HomeMVPView.this.titleBarPresenter.setTintIcons(false);
                            HomeMVPView.this.titleBarPresenter.setRightButton(0, unreadCount > 0 ? R.drawable.ic_anonymous_notice : R.drawable.ic_anonymous);
                        }
                    }
                }, 300);
                return;
            }
            this.titleBarPresenter.setActionsVisible(false);
        }
    }

    @Override
    public void setBackButtonVisible(boolean visible) {
        // Stored even without a bar, so refreshView can reapply it on the community tab; the arrow
        // is set as the center button while the right side is made visible.
        this.backArrowShown = visible;
        if (this.titleBarPresenter != null) {
            if (visible) {
                this.titleBarPresenter.setRightVisible(true);
                this.titleBarPresenter.setCenterButton(0, R.drawable.ic_arrow_left_blue);
            } else {
                this.titleBarPresenter.setRightVisible(false);
            }
        }
    }

    @Override
    public void setTitleText(String text) {
        // Only stored; it takes effect at the next refreshView on the community tab.
        this.titleOverride = text;
    }
}
