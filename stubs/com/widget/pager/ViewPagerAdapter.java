package com.widget.pager;

/**
 * Stand-in for the app's helper library com.widget.pager (no public library): a recycling pager
 * adapter whose subclasses give getView and getCount.
 */
public abstract class ViewPagerAdapter extends RecycledViewPagerAdapter {
}
