/*
 * Pager adapter for the home screen's five bottom tabs. The constructor creates one fragment per
 * tab and keeps them in a list whose order fixes their positions. The page count and titles come
 * from the caller's titleList, and getItem and getPageTitle each bounds-check against their own
 * source.
 */
package com.zentania.android.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltario.bang.R;
import com.weltario.bang.home.MineFragment;
import com.zentania.android.home.ClassroomFragment;
import com.zentania.android.v2.home.AnonymousHomeFragment;
import com.zentania.android.v2.home.HigherSchoolFragment;
import com.zentania.android.v2.home.HomePageFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab icons in position order (home, higher school, classroom, anonymous, user), paired index
     * by index with selectedIcons and with the fragments list.
     */
    public static int[] normalIcons = new int[]{R.drawable.ic_tab_home_normal, R.drawable.ic_tab_higher_school_normal,
            R.drawable.ic_tab_classroom_normal, R.drawable.ic_tab_anonymous_normal, R.drawable.ic_tab_user_normal};

    public static int[] selectedIcons = new int[]{R.drawable.ic_tab_home_selected, R.drawable.ic_tab_higher_school_selected,
            R.drawable.ic_tab_classroom_selected, R.drawable.ic_tab_anonymous_selected, R.drawable.ic_tab_user_selected};

    protected String[] titleArray;
    protected List<String> titleList;


    protected HomePageFragment communityTab;
    protected HigherSchoolFragment secondTab;
    protected ClassroomFragment homeTab;
    protected AnonymousHomeFragment studyTab;
    protected MineFragment mineTab;

    protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public HomePagerAdapter(Context context, List<String> titleList, FragmentManager fm) {
        super(fm);
        if (titleList == null) {
            // A null titleList is rejected at once, since getCount and getPageTitle read it
            // without checks.
            throw new NullPointerException();
        }
        titleArray = context.getResources().getStringArray(R.array.tabTitles);
        this.titleList = titleList;

        communityTab = new HomePageFragment();
        secondTab = new HigherSchoolFragment();
        homeTab = new ClassroomFragment();
        studyTab = new AnonymousHomeFragment();
        mineTab = new MineFragment();

        // Positions are 0 HomePageFragment, 1 HigherSchoolFragment, 2 ClassroomFragment, 3
        // AnonymousHomeFragment and 4 MineFragment.
        fragments.add(communityTab);
        fragments.add(secondTab);
        fragments.add(homeTab);
        fragments.add(studyTab);
        fragments.add(mineTab);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the five fragments throw, with the position in the message, so
        // titleList must hold no more than five entries.
        if (position < 0 || position >= fragments.size()) {
            throw new IndexOutOfBoundsException("HomePagerAdapter______ position ===>" + position);
        }
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as unchanged means notifyDataSetChanged never removes or re-creates
        // the existing fragment pages.
        return FragmentStatePagerAdapter.POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get an empty title instead of throwing.
        return position >= 0 && position < titleList.size() ? titleList.get(position) : "";
    }
}
