/*
 * Feeds a ViewPager with one CourseCategoryFragment per category, all created in the constructor.
 * Each category's name is its tab title. The fragment list and the category list share indices, so
 * position n maps to entry n in both.
 */
package com.zentania.android.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zentania.android.course.CourseCategoryFragment;
import com.zentania.android.course.pojo.CourseCategoryResult;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryPagerAdapter extends FragmentStatePagerAdapter {

    private List<CourseCategoryResult.CourseCategory> categories;

    /**
     * Kept for the adapter's lifetime, so getItem returns the same instance for a position instead
     * of creating a new one.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public CourseCategoryPagerAdapter(FragmentManager fm, List<CourseCategoryResult.CourseCategory> categories) {
        super(fm);
        this.categories = categories;
        loadFragments();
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
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }


    /**
     * Appends to fragments. It is called from the constructor, and each later call adds another
     * page per category.
     */
    public void loadFragments() {
        for(CourseCategoryResult.CourseCategory category: categories) {
            fragments.add(CourseCategoryFragment.newInstance(category.id));
        }
    }




}
