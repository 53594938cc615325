/*
 * Feeds a ViewPager one fragment per SLabelGroup, choosing the fragment class from the group's
 * type string. The home-type fragment is built once and cached for the adapter's lifetime. The
 * adapter holds the caller's list by reference, and clearGroups and addGroups change that list in
 * place. Because of getItemPosition, a notify after such changes rebuilds every page except the
 * cached home fragment. The id and tag lookups map a group to its page index, or return -1 when it
 * is absent.
 */
package com.zentania.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.zentania.android.fragment2.LabelGroupEventFragment;
import com.zentania.android.fragment2.LabelGroupRecommendFragment;
import com.zentania.android.fragment2.LabelGroupSimpleFragment;
import com.zentania.android.home.main.HomeViewPagerFragment;
import com.zentania.android.pojo.SLabelGroup;

import java.util.List;

public class GroupPagerAdapter extends FragmentStatePagerAdapter {

    protected List<SLabelGroup> groups;
    protected HomeViewPagerFragment homeFragment;

    public GroupPagerAdapter(final FragmentManager fm, final List<SLabelGroup> groups) {
        super(fm);
        this.groups = groups;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        SLabelGroup group = groups.size() > position ? groups.get(position) : null;
        // A type string other than home, push, article or tags leaves frag null.
        if("home".equals(group.type)){
            // Only one home fragment is ever built, from the first home group requested; any later
            // home position reuses that same instance.
            if (homeFragment == null) {
                homeFragment = HomeViewPagerFragment.newInstance(group);
            }
            frag = homeFragment;
        }else if("push".equals(group.type)){
            frag = LabelGroupSimpleFragment.newInstance(group);
        }else if("article".equals(group.type)){
            frag = LabelGroupRecommendFragment.newInstance(group);
        }else if("tags".equals(group.type)){
            frag = LabelGroupEventFragment.newInstance(group);
        }
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups != null && groups.size() > position ? groups.get(position).groupName : "";
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    // The cached home fragment keeps its page; all others are recreated.
    @Override
    public int getItemPosition(Object object) {
        return homeFragment == object ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public void clearGroups(){
        if(groups!=null)
            groups.clear();
    }

    /**
     * With no list held yet, the given list itself is adopted; otherwise its items are appended,
     * and duplicates are kept.
     */
    public void addGroups(List<SLabelGroup> groups){
        if(this.groups!=null)
            this.groups.addAll(groups);
        else
            this.groups = groups;
    }

    public SLabelGroup getGroup(int position){
        return groups!=null && groups.size()>position ? groups.get(position) : null;
    }

    /**
     * Returns the first matching page, so ids [3, 7, 7] with groupId 7 give 1; it gives -1 when
     * nothing matches or no list is held.
     */
    public int indexOfGroupId(int groupId){
        if(groups!=null){
            int position = 0;
            for (SLabelGroup group : groups) {
                if (group.id == groupId) {
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    /**
     * An empty tag always returns -1; groups whose tags are empty are skipped, and the comparison
     * is exact and case-sensitive.
     */
    public int indexOfGroupTags(String tag){
        if(groups!=null && !TextUtils.isEmpty(tag)){
            int position = 0;
            for (SLabelGroup group : groups) {
                if (!TextUtils.isEmpty(group.tags) && group.tags.equals(tag)) {
                    return position;
                }
                position++;
            }
        }
        return -1;
    }
}
