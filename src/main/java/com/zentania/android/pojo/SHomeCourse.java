/*
 * One course entry with cover, name and course id, parsed by Gson.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SHomeCourse {

    @SerializedName("cover")
    public String cover;

    @SerializedName("name")
    public String name;

    @SerializedName("cid")
    public long cid;
}
