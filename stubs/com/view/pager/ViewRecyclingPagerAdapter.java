package com.view.pager;

import com.widget.pager.RecycledViewPagerAdapter;

/**
 * Stand-in for the app's helper library com.view.pager (no public library): a recycling pager
 * adapter whose subclasses give getView and getCount.
 */
public abstract class ViewRecyclingPagerAdapter extends RecycledViewPagerAdapter {
}
