/*
 * A single evaluation comment: its text and creation time, both kept as strings.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SSchoolEvaluationComment {
    public String content;
    @SerializedName("create_time")
    public String createTime;


}
