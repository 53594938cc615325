/*
 * Gson model of one forum entry, compared by its id, which is read from fid.
 */
package com.zentania.android.home.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SCommunityBang {
    public String icon;
	public String name;
	@SerializedName("fid")
	public int id;
	/**
	 * Transient, so SCommunityBangArray fills it and the response never does.
	 */
	public transient int type;
    /**
     * Only a value of 1 counts as followed.
     */
    @SerializedName("state")
    public int followedFlag;
    @SerializedName("todayposts")
    public int threadCount;
    public transient long lastScanTime;

    /**
     * A null or empty icon gives an empty string; otherwise the icon name is inserted into a fixed
     * image URL template.
     */
    public String getIconUrl() {
        return TextUtils.isEmpty(icon) ? "" : String.format("https://img.example/common/%s", icon);
    }

    public boolean isFollowed() {
        return followedFlag == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof SCommunityBang) {
            return id == ((SCommunityBang) o).id;
        } else {
            return false;
        }
    }
}
