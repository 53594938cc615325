/*
 * Version-check response: the Result base with the Upgrade payload read from the JSON key res.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：检查是否有新版本
 */
public class UpgradeResult extends Result {
    @SerializedName("res")
    public Upgrade result;
}
