package com.base.pager;

import android.view.View;
import android.view.ViewGroup;

import com.widget.pager.RecycledViewPagerAdapter;

/**
 * Stand-in for the app's helper library com.base.pager (no public library): a recycling pager
 * adapter whose subclasses make each page in createPage (given a recycled page view or null).
 */
public abstract class BasePagerAdapter extends RecycledViewPagerAdapter {
    public abstract View createPage(int position, View convertView, ViewGroup container);

    @Override
    public final View getView(int position, View convertView, ViewGroup container) {
        return createPage(position, convertView, container);
    }
}
