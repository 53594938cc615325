/*
 * Gson target for share parameters sent from a web page through the JS bridge;
 * ShareData.build(Context, JsBridgeShareData) reads it.
 */
package com.zentania.android.component.share;

import com.google.gson.annotations.SerializedName;

public class JsBridgeShareData {

    public String title;
    public String desc;
    public String img;
    public String url;

    /**
     * Stays an empty string instead of null when the JSON omits it, because the initializer runs
     * in the no-argument constructor.
     */
    public String display = "";

    /**
     * Filled from the JSON key "awardInfo".
     */
    @SerializedName("awardInfo")
    public ShareAwardInfo award;

    @SerializedName("btns")
    public String buttonShowValue;
}
