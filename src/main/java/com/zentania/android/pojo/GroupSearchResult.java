/*
 * Parses a group search response and exposes its groups as search-list items. GroupSearchData
 * extends the empty search item, returns itself as its group data, and builds resized icon urls.
 */
package com.zentania.android.pojo;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.ui.search.data.EmptySearchData;
import com.zentania.android.ui.search.component.GroupSearchComponent;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchResult {

    public List<GroupSearchData> objects;

    /**
     * Returns a new list, which is empty when objects is null or empty.
     */
    public List<GroupSearchComponent.GroupSearchItem> getGroupData() {
        List<GroupSearchComponent.GroupSearchItem> list = new ArrayList<>();
        if (objects != null && objects.size() > 0) {
            list.addAll(objects);
        }
        return list;
    }

    public static class GroupSearchData extends EmptySearchData {
        public String payment_mode;

        /**
         * Returns this item itself, so the search component reads these fields directly.
         */
        @Override
        public GroupSearchData getGroupSearchData() {
            return this;
        }

        public String name;

        @SerializedName("natural_name")
        public String naturalName;
        public int role;
        public String icon;

        /**
         * Starts at 0 and is not in the JSON mapping here; code may set it after parsing.
         */
        public int searchType = 0;

        public String descr;

        @SerializedName("is_joined")
        public boolean isJoined;

        @SuppressLint("DefaultLocale")
        public String getThumbIcon(int size) {
            String iconUrl = "";
            if (TextUtils.isEmpty(icon)) {
                iconUrl = "";
            } else if (icon.startsWith("http")) {
                iconUrl = icon;
            } else {
                Uri uri = Uri.parse(icon);
                // SuppressLint("DefaultLocale") covers this format call, which uses the default
                // locale for the %d size fields.
                iconUrl = String.format("https://%s/resize/%d_%d_0%s", uri.getHost(), size, size, uri.getPath());
            }
            return iconUrl;
        }
    }

}
