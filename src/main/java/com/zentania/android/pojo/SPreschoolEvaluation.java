/*
 * Gson model of one official evaluation: title, level string and review text.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SPreschoolEvaluation
{
    @SerializedName("name")
    public String title;
    public String level;
    @SerializedName("review")
    public String content;
}
