/*
 * Version-check payload; Gson maps the keys version, verdesc and minversion onto the renamed
 * fields, while url keeps its JSON name.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：版本检查api出来的检查值
 */
public class Upgrade {
    @SerializedName("version")
    public int versionCode;
    public String url;
    @SerializedName("verdesc")
    public String descr;
    @SerializedName("minversion")
    public int miniVersionCode;


}
