/*
 * Wraps the home label groups and, the first time toItem runs with a non-empty list, appends a
 * "更多" entry with id 0 before tagging itself with the label-group view type.
 */
package com.zentania.android.v2.home.mainpage.model;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.model.LabelGroupV2;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeLabelGroup;

import java.util.List;

public class HomeLabelGroupData {

    public List<LabelGroupV2> groups;

    /**
     * Stops a repeated toItem call from appending a second "更多" entry; transient keeps it out of
     * serialization.
     */
    transient boolean moreAdded;

    public DefaultListItem toItem() {
        if(!moreAdded && groups != null && groups.size() > 0) {
            // With 6 groups the last is dropped, leaving 5, and the extra entry makes 6 again;
            // groups must be a mutable list since it is edited in place.
            if(groups.size() > 5) {
                groups.remove(groups.size() - 1);
            }

            LabelGroupV2 lgMore = new LabelGroupV2();
            lgMore.id = 0L;
            lgMore.name = "更多";
            groups.add(lgMore);

            moreAdded = true;
        }
        return DefaultListItem.ofTypeAndData(VHHomeLabelGroup.TYPE_LABEL_GROUP, this);
    }
}
