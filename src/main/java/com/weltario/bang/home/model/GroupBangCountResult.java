/*
 * Response model under "res" carrying a latest task timestamp and counts of groups and forums.
 */
package com.weltario.bang.home.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class GroupBangCountResult extends Result {

    @SerializedName("res")
    public GroupBangCount result;

    public static class GroupBangCount {
        @SerializedName("latest_task")
        public long lastChoicenessPushTime;
        @SerializedName("groups")
        public int groupCount;
        @SerializedName("forums")
        public int bangCount;
    }
}
