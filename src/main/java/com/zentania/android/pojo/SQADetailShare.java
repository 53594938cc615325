/*
 * Gson payload carrying the gold count read from the gold key.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 只有“金币”字段
 */
public class SQADetailShare
{
    @SerializedName("gold")
    public int goldCount;
}
