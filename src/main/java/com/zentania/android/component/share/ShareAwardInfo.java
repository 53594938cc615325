/*
 * Gson model describing a share award, with the JSON key "sharetype" mapped to shareType.
 */
package com.zentania.android.component.share;

import com.google.gson.annotations.SerializedName;

public class ShareAwardInfo {

    public static final String TYPE_QA = "qa";

    @SerializedName("sharetype")
    public String shareType;
    public String id;
    public int type;

    /**
     * No-argument constructor for Gson; the three-argument one is for building the object in code.
     */
    public ShareAwardInfo() {
    }

    public ShareAwardInfo(String shareType, String id, int type) {
        this.shareType = shareType;
        this.id = id;
        this.type = type;
    }
}
