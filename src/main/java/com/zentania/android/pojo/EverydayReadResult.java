/*
 * Parses the daily-reading feed into a paging meta block with a featured read and the list of read
 * items. Gson fills the nested static types from their JSON keys.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EverydayReadResult extends BaseGetResult {

    /**
     * The "meta" object carries limit and offset for paging, plus the featured "read" entry.
     */
    public Meta meta;

    @SerializedName("objects")
    public List<ReadItem> readItemList;

    public static class Meta{
        @SerializedName("limit")
        public int limit;
        @SerializedName("offset")
        public int offset;

        @SerializedName("read")
        public ReadInfo read;
    }

    /**
     * One article in the "objects" array, holding a title, description, image and link.
     */
    public static class ReadItem{
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("img")
        public String img;
        @SerializedName("url")
        public String url;
    }

    public static class ReadInfo{
        @SerializedName("desc")
        public String desc;
        @SerializedName("img")
        public String img;
        @SerializedName("head_img")
        public String headImg;
        @SerializedName("url")
        public String url;
    }
}
