/*
 * A response whose objects array becomes recommendList. SchoolTabFragmentResult shows each
 * SchoolRecommend as one row.
 */
package com.zentania.android.home.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;

import java.util.List;

public class FeedRecommendSchoolResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<SchoolRecommend> recommendList;

    public static class SchoolRecommend {
        /**
         * Gson matches these field names to the JSON keys directly, which is why they use snake
         * case.
         */
        public float float_level;
        public int id;
        public int level;
        public String logo_url;
        public String name;
        public int votes;
    }
}
