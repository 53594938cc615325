/*
 * Turns a topic list into a fragment pager. It creates one list fragment per non-null topic up
 * front and keeps those fragments for the adapter's lifetime. The page count comes from the
 * fragment list, and page titles come from the topic list, which is filtered the same way.
 */
package com.zentania.android.topic.mvp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zentania.android.pojo.STopic;
import com.zentania.android.topic.TopicListFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicPagerAdapter extends FragmentStatePagerAdapter {

    public List<STopic> topics;
    protected List<Fragment> fragments;

    public TopicPagerAdapter(FragmentManager fm, List<STopic> list) {
        super(fm);
        // topics stays null when the input list is null, while fragments is always created. So
        // getCount always has a list to size, and getPageTitle has to check topics for null.
        topics = null != list ? new ArrayList<STopic>() : null;

        fragments = new ArrayList<>();
        // Null topics are skipped in both topics and fragments, so titles stay aligned with
        // pages.
        if (null != list) {
            for (STopic data : list) {
                if (null != data) {
                    topics.add(data);
                    fragments.add(TopicListFragment.newInstance(data));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as unchanged means notifyDataSetChanged never removes or
        // repositions pages that already exist.
        return POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the fragment list yields null instead of throwing.
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Gives an empty title when topics is null or the position falls outside it. Otherwise it
        // returns the topic's name as it is, which may itself be null.
        return topics != null && topics.size() > position && position >= 0 ? topics.get(position).name : "";
    }
}
