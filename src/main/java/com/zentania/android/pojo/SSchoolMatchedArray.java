/*
 * Gson result holding matched schools from "objects", with paging from BaseMetaResult, and
 * converts them into RecyclerView rows.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;

import java.util.ArrayList;
import java.util.List;

public class SSchoolMatchedArray extends BaseMetaResult {
    @SerializedName("objects")
    public List<SSDSchoolMatched> schoolList;

    /**
     * Returns a new list on each call, one default-type row per school; a null or empty schoolList
     * gives an empty list, never null.
     */
    public List<ListItem> getDataRecyclerView() {
        List<ListItem> data = new ArrayList<>();
        if (schoolList != null && schoolList.size() > 0) {
            for (SSDSchoolMatched item : schoolList) {
                ListItem ls = DefaultListItem.ofData(item);
                data.add(ls);
            }
        }
        return data;
    }
}
