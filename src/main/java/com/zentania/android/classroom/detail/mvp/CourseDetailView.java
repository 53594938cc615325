/*
 * Course detail screen view: it binds the tab layout, pager and cover views, owns the video holder
 * and keyboard helper, and creates CourseDetailPresenter. Tabs and pager are kept in sync both
 * ways, and tab selection is passed to the presenter for tracking. Keyboard visibility moves the
 * pager between sitting below the title bar and below the divider. initTitleBar and getTracker use
 * views bound in onPayClick, and getTracker needs the keyboard helper made in initTitleBar.
 */
package com.zentania.android.classroom.detail.mvp;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.mvp.TitleBarPresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.screen.FragmentView;
import com.zentania.android.player.video.CourseVideoHolder;
import com.zentania.android.player.video.VideoPlayerProvider;
import com.zentania.android.player.video.VideoPlayerView;
import com.evnera.develop.view.improve.keyboard.KeyboardHelper;

public class CourseDetailView extends TitleBarPresenter implements CourseDetailContract {

    @BindView(R.id.courseTabLayout)
    protected TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    protected ViewPager mViewPager;
    @BindView(R.id.rootLayout)
    protected View mRootLayout;
    @BindView(R.id.coverView)
    protected ViewGroup mCoverView;
    /**
     * Created in onPayClick; getVideoPlayer returns null until then.
     */
    protected VideoPlayerProvider player;

    protected KeyboardHelper keyboardHelper;

    public CourseDetailView(@NonNull ViewHost host, View view) {
        super(host, view);
    }

    @Override
    public void initView() {
        super.initView();
        // Creating the presenter runs its onInit, which reads the host's fragment manager and the
        // cached user.
        presenter = new CourseDetailPresenter(host, this);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binds the annotated fields, so it has to run before any use of the tab layout, pager or
        // cover view.
        ButterKnife.bind(this, view);
        player = new CourseVideoHolder(host, view);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        keyboardHelper = new KeyboardHelper(host.getActivity());

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Keeps up to 3 pages on each side alive, so switching tabs does not recreate their
        // fragments.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void getTracker() {
        super.getTracker();

        keyboardHelper.addListener(this);

        // Pager swipes select the matching tab; the tab listener below moves the pager, keeping
        // both in sync.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());

                // Only presenters that implement FragmentView get tab selections, which the course
                // presenter uses for tracking.
                if (presenter instanceof FragmentView) {
                    ((FragmentView) presenter).onPageSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // Rebuilds the tabs from the adapter's pages, so it has to follow setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void setCurrentPage(int page) {
        mViewPager.setCurrentItem(page);
        // page has to be a valid tab index, since getTabAt returns null otherwise.
        mTabLayout.getTabAt(page).select();
    }

    @Override
    public void setPageItem(int item) {
        setCurrentPage(item);
    }

    @Override
    public int getCurrentPage2() {
        // Returns 0 before the pager is bound.
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    @Override
    public VideoPlayerView getVideoPlayer() {
        return player != null ? player.getVideoPlayer() : null;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);

        VideoPlayerView video = getVideoPlayer();
        if (video != null) {
            // The course title is also given to the player as its chat id.
            video.setChatId(title);
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        applyFullScreen(true);
    }

    @Override
    public void onKeyboardHidden() {
        applyFullScreen(false);
    }

    protected void applyFullScreen(final boolean fullScreen) {
        // The static flag changes at once; the pager layout changes 300 ms later, below titleBar
        // when full screen and below divider otherwise.
        KeyboardHelper.setFullScreen(fullScreen);

        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // in landscape with the keyboard shown the pager keeps its current layout
                if (!fullScreen || host.getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.BELOW, fullScreen ? R.id.titleBar : R.id.divider);
                    mViewPager.setLayoutParams(params);
                }
            }
        }, 300);
    }

    @Override
    public void showRefresh(boolean show) {
        // Does nothing when the cover has no child; otherwise shows or hides the cover and applies
        // the loading state to its first child.
        if (mCoverView.getChildCount() > 0) {
            mCoverView.setVisibility(show ? View.VISIBLE : View.GONE);
            showLoading(show, mCoverView.getChildAt(0));
        }
    }

    @Override
    public void showNetworkError(boolean show) {
        // Like showRefresh, but applies the retry error state to the cover's first child.
        if (mCoverView.getChildCount() > 0) {
            mCoverView.setVisibility(show ? View.VISIBLE : View.GONE);
            showErrorRetry(show, mCoverView.getChildAt(0));
        }
    }

}
