/*
 * Gson maps "objects" to the rank list; each RankInfo holds one school's name, logo, ranks and
 * "delta_rank" change.
 */
package com.zentania.android.home.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;

import java.util.List;

public class SchoolConcernRankResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<RankInfo> schoolConcernRank;

    public static class RankInfo {
        public int id;
        public int rank;
        public int realRank;
        public String name;
        public String logo;
        /**
         * SchoolConcernRankHolder shows a positive value as a rise and a negative one as a fall.
         */
        @SerializedName("delta_rank")
        public int rankChange;
    }
}
