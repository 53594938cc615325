package com.flyco.tablayout.listener;

/** Stand-in for FlycoTabLayout (not served): one tab of a CommonTabLayout (title and icons). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
