package com.zentania.android.home;

import android.support.v4.view.ViewPager;

/**
 * A callback for the contents of the homepage.
 */
public interface HomePagerListener {
    /**
     * Setup the ViewPager.
     */
    public void setupViewPager(int index, ViewPager pager);
}
