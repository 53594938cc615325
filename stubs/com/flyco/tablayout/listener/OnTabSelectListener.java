package com.flyco.tablayout.listener;

/** Stand-in for FlycoTabLayout (not served): the tab selection callback of its tab layouts. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
