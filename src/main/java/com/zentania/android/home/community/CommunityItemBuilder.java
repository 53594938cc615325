/*
 * Flattens two optional groups of activities and advertise banners into one ordered list of
 * recycler rows, each a DefaultListItem tagged with a view type. The caller fills the public lists
 * and hasManageEntry, then calls buildItems. buildItems clears and refills one reused list and
 * returns it, so each call overwrites the rows it returned before. A group appears only when its
 * activity list or its banner list is non-null, and the list always ends with a single more-row
 * footer.
 */
package com.zentania.android.home.community;

import android.content.Context;

import com.weltario.bang.home.model.ActivityResult;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseData;
import com.zentania.android.recyclerview.more.ViewHolderMore2;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class CommunityItemBuilder {
    public List<Advertise> advertiseList;
    public List<ActivityResult.Activity> activityList;
    public List<Advertise> newAdvertiseList;
    public List<ActivityResult.Activity> newActivityList;
    public boolean hasManageEntry;

    /**
     * Reused across calls and returned as is, not copied, so callers hold a live reference to it.
     */
    private List<ListItem> items = new ArrayList<ListItem>();

    public List<ListItem> buildItems(Context context) {
        items.clear();

        // One line instance and one space instance are added at several positions, so the same
        // object can appear in the list more than once.
        DefaultListItem line = DividerHolder.createLineDivider(context.getResources());
        DefaultListItem space = DividerHolder.createPlainSpace(context.getResources());
        if (activityList != null || advertiseList != null) {
            items.add(space);

            SectionModel<?> model = new SectionModel<>("机构活动");
            if (hasManageEntry) {
                model.linkType = "web";
                model.url = ApiUrls.adminPageUrl();
                model.moreText = "活动管理";
            } else {
                model.moreVisible = false;
                model.clickable = false;
            }

            // With a banner directly under the header, the header's own bottom line is hidden.
            if (advertiseList != null) {
                model.bottomLineVisible = false;
            }

            items.add(new DefaultListItem(ViewHolderSection.viewType, model));

            if (advertiseList != null) {
                AdvertiseData data = new AdvertiseData(2019, advertiseList, false);
                items.add(data.toView());
            }
            if (activityList != null) {
                // Separates the banner from the first activity; without a banner, no line goes
                // above the activities.
                if (advertiseList != null) {
                    items.add(line);
                }

                // For example, two activities and no banner give A1, line, A2, line, and the
                // removal below trims that to A1, line, A2.
                for (ActivityResult.Activity activity : activityList) {
                    items.add(new DefaultListItem(VHActivity.viewType, activity));
                    items.add(line);
                }
                // Drops the line added after the last activity, or after the banner when
                // activityList is empty; with neither, nothing is removed.
                if (!activityList.isEmpty() || advertiseList != null) {
                    items.remove(items.size() - 1);
                }
            }
        }

        // Same layout as the first group, except that the header never offers a more link and a
        // closing line always follows the group.
        if (newActivityList != null || newAdvertiseList != null) {
            items.add(space);

            SectionModel<?> model = new SectionModel<>("最新活动");
            model.moreVisible = false;
            model.clickable = false;
            if (newAdvertiseList != null) {
                model.bottomLineVisible = false;
            }
            items.add(new DefaultListItem(ViewHolderSection.viewType, model));

            if (newAdvertiseList != null) {
                AdvertiseData data = new AdvertiseData(2019, newAdvertiseList, false);
                items.add(data.toView());
            }
            if (newActivityList != null) {
                if (newAdvertiseList != null) {
                    items.add(line);
                }
                for (ActivityResult.Activity activity : newActivityList) {
                    items.add(new DefaultListItem(VHActivity.viewType, activity));
                    items.add(line);
                }
                if (!newActivityList.isEmpty() || newAdvertiseList != null) {
                    items.remove(items.size() - 1);
                }
            }

            items.add(line);
        }

        // Appended even when both groups are absent, so the result always holds at least one row.
        items.add(new DefaultListItem(ViewHolderMore2.viewType));

        return items;
    }

}
