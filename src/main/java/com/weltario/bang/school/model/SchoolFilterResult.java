/*
 * Maps a school filter search: meta adds area and level filter options to the shared paging meta,
 * and objects lists the matching schools. Each school converts itself into the search component's
 * SchoolInfo, and getSchoolData exposes the list as search item models.
 */
package com.weltario.bang.school.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;
import com.zentania.android.ui.search.data.EmptySearchData;
import com.zentania.android.ui.search.component.SchoolSearchComponents;

import java.util.ArrayList;
import java.util.List;

public class SchoolFilterResult {
    public SchoolFilterMeta meta;
    public List<SchoolDetail> objects;

    public static class SchoolFilterMeta extends BaseMetaResult.Meta{
        @SerializedName("area_filters")
        public List<FilterItem> areaFilters;

        @SerializedName("level_filters")
        public List<FilterItem> levelFilters;

    }

    public static class FilterItem {
        public int id;
        public String name;

        public FilterItem(int id,String name){
            this.id = id;
            this.name = name;
        }
    }

    public static class SchoolDetail extends EmptySearchData {
        public int id;
        public String name;
        public String logo_url;
        public float float_level;
        public int level;
        public int votes;
        public boolean followed;
        public int distance;
        public int type;

        /**
         * Copies only the fields the search row needs; score takes the integer level, not
         * float_level, and votes, distance and float_level are dropped.
         */
        @Override
        public SchoolSearchComponents.SchoolInfo getSchoolSearchItemData() {
            SchoolSearchComponents.SchoolInfo baseItemInfo = new SchoolSearchComponents.SchoolInfo();
            baseItemInfo.avatarUrl = logo_url;
            baseItemInfo.name = name;
            baseItemInfo.score = level;
            baseItemInfo.levelType = type;
            baseItemInfo.followed = followed;
            baseItemInfo.schoolId = id;
            return baseItemInfo;
        }
    }

    /**
     * Returns a new list, so the caller may add or remove entries without changing objects; addAll
     * compiling means SchoolDetail is a SchoolItemModel. objects must be non-null, because
     * addAll(null) throws.
     */
    public List<SchoolSearchComponents.SchoolItemModel> getSchoolData(){
        List<SchoolSearchComponents.SchoolItemModel> schools = new ArrayList<>();
        schools.addAll(objects);
        return schools;
    }
}
