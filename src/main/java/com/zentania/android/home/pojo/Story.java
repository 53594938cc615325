/*
 * Gson-mapped item whose id comes from "broadcast_id", with title, image and audio strings.
 */
package com.zentania.android.home.pojo;

import com.google.gson.annotations.SerializedName;

public class Story {
    @SerializedName("broadcast_id")
    public int id;

    public String title;            // 标题
    public String image;
    public String audio;            // 音频
}
