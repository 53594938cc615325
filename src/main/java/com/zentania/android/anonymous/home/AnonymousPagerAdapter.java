/*
 * Backs the anonymous home pager with a fixed set of three fragments and a copied title list. The
 * page count comes from the titles, and fragments and titles are both chosen by position modulo
 * their list size.
 */
package com.zentania.android.anonymous.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zentania.android.anonymous.AnonymousFollowFragment;
import com.zentania.android.anonymous.AnonymousFriendCircleFragment;
import com.zentania.android.anonymous.HotTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class AnonymousPagerAdapter extends FragmentStatePagerAdapter {
    protected List<String> titles = new ArrayList<String>();
    protected List<Fragment> fragments = new ArrayList<>();

    public AnonymousPagerAdapter(List<String> titles, FragmentManager fm) {
        super(fm);

        // A null or empty title list leaves titles empty, which makes getCount zero and gives the
        // pager no pages.
        if (titles != null && titles.size() > 0) {
            this.titles.addAll(titles);
        }

        createFragments();
    }

    protected void createFragments() {
        fragments.add(new HotTopicFragment());
        fragments.add(new AnonymousFriendCircleFragment());
        fragments.add(new AnonymousFollowFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // The index wraps around, so position 4 with three fragments returns the one at index 1.
        return fragments.get(position % fragments.size());
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles.size() > 0) {
            // The looked-up title is returned.
            return titles.get(position % titles.size());
        }
        // Without titles, the page title falls back to the superclass result.
        return super.getPageTitle(position);
    }
}
