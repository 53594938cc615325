/*
 * Pager view for the topic home screen, with a SlidingTabLayout kept in step with the ViewPager
 * both ways. The constructor creates TopicHomePresenter through initView and then wires the tab
 * and page listeners in getTracker. mTabLayout is filled by ButterKnife.bind, which this class
 * calls from onPayClick. getTracker, setPagerAdapter and setCurrentPage dereference mTabLayout, so
 * binding must come first.
 */
package com.zentania.android.topic.mvp;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.viewpager.JZBViewPagerFragmentMVPView;

/**
 * 热点
 */

public class TopicHomeView extends JZBViewPagerFragmentMVPView {
    @BindView(R.id.tabLayout)
    protected SlidingTabLayout mTabLayout;

    public TopicHomeView(@NonNull ViewHost viewHost, View view) {
        super(viewHost, view);
        initView();
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        ButterKnife.bind(this, view);
    }

    @Override
    public void getTracker() {
        super.getTracker();
        mTabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager; reselecting the current tab does nothing.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the tab highlight, the reverse of the tab listener
                // above.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        presenter = new TopicHomePresenter(host, this);
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        super.setPagerAdapter(adapter);
        // The tabs are attached after the adapter is in place, so the tab strip is set up against
        // a pager that has pages.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void setCurrentPage(int page) {
        super.setCurrentPage(page);
        // Sets the tab directly as well, so the highlight matches even without a page-change
        // callback.
        mTabLayout.setCurrentTab(page);
    }

}
