/*
 * Variant of GroupPagerAdapter that shows every group as a new LabelGroupSubscribeFragment,
 * whatever the group's type.
 */
package com.zentania.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zentania.android.fragment2.LabelGroupSubscribeFragment;
import com.zentania.android.pojo.SLabelGroup;

import java.util.List;

public class LabelGroupPagerAdapter extends GroupPagerAdapter {
    public LabelGroupPagerAdapter(FragmentManager fm, List<SLabelGroup> groups) {
        super(fm, groups);
    }

    @Override
    public Fragment getItem(int position) {
        // No home fragment is cached here, so getItemPosition reports POSITION_NONE for every
        // page.
        return LabelGroupSubscribeFragment.newInstance(groups.get(position));
    }
}
