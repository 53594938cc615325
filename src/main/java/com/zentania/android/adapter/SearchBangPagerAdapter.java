/*
 * Pages a set of SearchFragment instances, one per entry in the search_bang_title string array,
 * and tells each fragment its index through a position argument. The constructor builds the
 * fragment list once. setFragments removes the old fragments from the FragmentManager at once,
 * then swaps in the new list and notifies the pager. Because getItemPosition always reports
 * POSITION_NONE, every notify rebuilds all pages.
 */
package com.zentania.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.weltario.bang.R;
import com.zentania.android.ui.search.SearchFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchBangPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private String[] titles;

    public SearchBangPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        fragments = new ArrayList<>();
        titles = context.getResources().getStringArray(R.array.search_bang_title);
        createFragments();
    }

    /**
     * Clears and refills the adapter's own list and returns it; three titles give fragments with
     * positions 0, 1 and 2.
     */
    public List<Fragment> createFragments() {
        fragments.clear();
        for (int i = 0; i < titles.length; i++) {
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            searchFragment.setArguments(bundle);
            fragments.add(searchFragment);
        }
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        if (this.fragments != null) {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            for (final Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals now, so the old fragments are gone before notifyDataSetChanged
            // asks for their replacements.
            fragmentManager.executePendingTransactions();
        }

        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page, so any list passed to setFragments must not be longer than
        // the title array.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
