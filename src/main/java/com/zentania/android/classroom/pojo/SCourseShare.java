/*
 * Gson model of course share info, mapped onto BaseShareData by toBaseShareData.
 */
package com.zentania.android.classroom.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.component.share.BaseShareData;

public class SCourseShare {

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("url")
    public String url;

    /**
     * desc becomes the share text and url becomes the target url; missing fields stay null.
     */
    public BaseShareData toBaseShareData() {
        BaseShareData baseShareData = new BaseShareData();
        baseShareData.icon = icon;
        baseShareData.title = title;
        baseShareData.text = desc;
        baseShareData.targetUrl = url;

        return baseShareData;
    }
}
