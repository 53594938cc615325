package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FlycoTabLayout's SlidingTabLayout (not served): a scrolling tab row bound to a
 * ViewPager; the tabs are the adapter's page titles, a tab click turns the pager and a page change
 * selects the tab.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final TabStrip strip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context, null);
        addView(strip, new LayoutParams(-2, -1));
        strip.callback = new TabStrip.Callback() {
            @Override
            public void onTabClicked(int position) {
                if (viewPager != null) viewPager.setCurrentItem(position);
            }

            @Override
            public void onSelectionChanged(int position) {
                if (position < strip.getChildCount()) {
                    smoothScrollTo(strip.getChildAt(position).getLeft(), 0);
                }
            }
        };
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = vp;
        viewPager.addOnPageChangeListener(this);
        strip.current = vp.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence t = adapter.getPageTitle(i);
            texts.add(t == null ? "" : t);
        }
        // Tabs share the width evenly when there are at most four. The library does this only when
        // tl_tab_space_equal is set, and otherwise sizes each tab to its title.
        strip.setTabs(texts, null, count <= 4);
    }

    public void setCurrentTab(int currentTab) {
        if (viewPager != null) viewPager.setCurrentItem(currentTab);
        strip.select(currentTab);
    }

    public int getCurrentTab() {
        return strip.current;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }

    /**
     * This does nothing, so the tab row only jumps once a page is selected. The library moves its
     * indicator and scroll position along with the swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        strip.select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
