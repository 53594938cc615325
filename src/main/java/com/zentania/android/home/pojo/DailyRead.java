/*
 * Gson model of the daily reading entry, with its id read from the daily_id key.
 */
package com.zentania.android.home.pojo;

import com.google.gson.annotations.SerializedName;

public class DailyRead {
    @SerializedName("daily_id")
    public String id;
    public String title;
    public String subtitle;
    public String image;
}
