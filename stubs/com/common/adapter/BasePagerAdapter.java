package com.common.adapter;

import com.widget.pager.RecycledViewPagerAdapter;

/**
 * Stand-in for the app's helper library com.common.adapter (no public library): a recycling pager
 * adapter whose subclasses give getView and getCount.
 */
public abstract class BasePagerAdapter extends RecycledViewPagerAdapter {
}
