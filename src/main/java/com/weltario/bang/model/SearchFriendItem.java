/*
 * Friend search response: res holds a list of SearchFriendInfo, and both nested types extend
 * EmptySearchData so search components can take them directly.
 */
package com.weltario.bang.model;

import android.content.Context;

import com.weltario.bang.util.CommonUtil;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.ui.search.data.EmptySearchData;
import com.zentania.android.ui.search.component.FriendSearchComponents;
import com.zentania.android.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendItem extends Result {
    @SerializedName("res")
    public SearchFriendList result;

    public static class SearchFriendList extends EmptySearchData {
        public List<SearchFriendInfo> list;

        /**
         * Copies list into a fresh list typed as FriendItemModel; a null or empty list gives an
         * empty list, never null, and later changes to the result do not touch list.
         */
        public List<FriendSearchComponents.FriendItemModel> getFriendData() {
            List<FriendSearchComponents.FriendItemModel> models = new ArrayList<>();
            if (list != null && list.size() > 0) {
                models.addAll(list);
            }
            return models;
        }
    }

    public static class SearchFriendInfo extends EmptySearchData {

        public String grade;
        public long eduu_id;
        public String city;
        public boolean is_followed;
        public String user_name;
        public String user_name_html;
        public int searchType = 0;


        /**
         * Joins city and the relation label for grade with one space, e.g. city A and label B give
         * "A B"; a null city prints as null.
         */
        public String getFriendDescr(Context context) {
            String grade = CommonUtil.getRelationLabel(context, this.grade);
            return city + " " + grade;
        }

        @Override
        public SearchFriendInfo getSearchFriendData() {
            return this;
        }

        /**
         * Builds the avatar URL from eduu_id at the requested size.
         */
        public String getAvatar(int size) {
            return ApiUrls.scaledAvatarUrl(eduu_id, size);
        }
    }
}
