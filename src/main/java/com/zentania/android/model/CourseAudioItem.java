/*
 * Gson model for one course audio entry. The two SerializedName fields map snake_case keys, the
 * rest match JSON keys by name, and content holds a list of parts, each with a content string and
 * a type string.
 */
package com.zentania.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseAudioItem {

    public String image;
    public String title;
    public String author;
    @SerializedName("create_time_ts")
    public String createTimeTs;
    public String audio;
    public int views;
    public int id;
    @SerializedName("create_time")
    public String createTime;
    public int likes;
    public List<ContentItem> content;
    public int replies;

    public class ContentItem {
        public String content;
        public String type;
    }


}
