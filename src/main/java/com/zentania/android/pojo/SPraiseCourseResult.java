/*
 * Result whose object_id, likes_id and content_type JSON keys fill id, praiseId and type.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SPraiseCourseResult {
    @SerializedName("object_id")
    public String id;
    @SerializedName("likes_id")
    public long praiseId;

    @SerializedName("content_type")
    public String type;
}
