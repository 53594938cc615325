/*
 * Supplies the fragment pages of a pager. Each page is a GuideImageFragment built from the
 * pageTitles and pageIcons entries at the same position.
 */
package com.weltario.bang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltario.bang.app.GuideImageFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public static final int[] pageTitles = {};
    public static final int[] pageIcons = {};

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
            // pageIcons must have at least as many entries as pageTitles, because both arrays are
            // indexed with the same position.
            return GuideImageFragment.newInstance(pageTitles[position], pageIcons[position]);
    }

    @Override
    public int getCount() {
        // The page count comes from pageTitles alone. With both arrays empty, the count is zero
        // and getItem is never called.
        return pageTitles.length;
    }

}
