/*
 * Gson model for a list of label groups, with a helper that picks out the read-only groups.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LabelGroupResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<SLabelGroup> labelGroupList;

    public List<SLabelGroup> getReadOnlyList() {
        List<SLabelGroup> returnLabelGroupList = new ArrayList<>();
        // Returns a new list on every call, empty when there are no groups; the source list is
        // never changed.
        if (labelGroupList == null || labelGroupList.size() == 0) {
            return returnLabelGroupList;
        }
        for (SLabelGroup sLabelGroup: labelGroupList) {
            if (sLabelGroup.isReadOnly) {
                returnLabelGroupList.add(sLabelGroup);
            }
        }
        return returnLabelGroupList;
    }
}
