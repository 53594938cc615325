/*
 * Paging meta shared by list responses: the page's limit and offset, previous and next links,
 * totals under two keys (total and total_count), and an is_reconfig flag.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class BaseMetaResult {

    public Meta meta;

    public static class Meta {
        public int limit;
        public int offset;
        public String previous;
        public String next;
        public int total;

        @SerializedName("is_reconfig")
        public boolean isReconfig;

        @SerializedName("total_count")
        public int totalCount;
    }
}
