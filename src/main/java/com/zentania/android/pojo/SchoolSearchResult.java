/*
 * School search result: res holds paging values and the list of matches, and each match converts
 * itself into the SchoolInfo model the search UI uses.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.ui.search.data.EmptySearchData;
import com.zentania.android.ui.search.component.SchoolSearchComponents;

import java.util.ArrayList;
import java.util.List;

public class SchoolSearchResult extends Result {

    public SchoolDetail res;

    public static class SchoolDetail {
        public int skip;
        public int psize;
        public List<SchoolDetailInfo> list;

        /**
         * Copies list into a new list typed as SchoolItemModel; list must not be null, because
         * addAll throws NullPointerException on a null collection.
         */
        public List<SchoolSearchComponents.SchoolItemModel> getSchoolData() {
            List<SchoolSearchComponents.SchoolItemModel> data = new ArrayList<>();
            data.addAll(list);
            return data;
        }
    }

    public static class SchoolDetailInfo extends EmptySearchData {
        public int id;
        public String logo_url;
        public String name;
        public int type;
        public int distance;
        public int votes;
        public int level;
        public float float_level;
        public boolean followed;
        @SerializedName("url")
        public String targetUrl;
        /**
         * Defaults to 0 and is passed through unchanged into the search item.
         */
        public int searchType = 0;

        /**
         * Maps fields one to one: score takes the integer level rather than float_level, levelType
         * takes type, and targetUrl goes into extra.
         */
        @Override
        public SchoolSearchComponents.SchoolInfo getSchoolSearchItemData() {
            SchoolSearchComponents.SchoolInfo item = new SchoolSearchComponents.SchoolInfo();
            item.avatarUrl = logo_url;
            item.name = name;
            item.score = level;
            item.levelType = type;
            item.followed = followed;
            item.schoolId = id;
            item.searchType = searchType;
            item.extra = targetUrl;
            return item;
        }
    }
}
