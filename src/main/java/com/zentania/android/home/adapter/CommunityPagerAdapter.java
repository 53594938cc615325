/*
 * Pager adapter for the community screen's three tabs. The titles come from a string-array
 * resource, and the fragments are created once in the constructor. getItem returns those same
 * instances by position, while getCount and getPageTitle read the titles array, so the array's
 * order and length must line up with the fragment list.
 */
package com.zentania.android.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltario.bang.R;
import com.zentania.android.home.community.BangListFragment;
import com.zentania.android.home.community.CommunityFragment;
import com.zentania.android.home.community.GroupFragment;

import java.util.ArrayList;

public class CommunityPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private Context context;

    protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public CommunityPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        titles = context.getResources().getStringArray(R.array.community_tab_titles);
        // List order fixes tab positions: 0 is BangListFragment, 1 is CommunityFragment and 2 is
        // GroupFragment.
        fragments.add(new BangListFragment());
        fragments.add(new CommunityFragment());
        fragments.add(new GroupFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  titles[position];
    }
}
