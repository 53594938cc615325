/*
 * Response wrapper whose res object is read into numInfo.
 */
package com.zentania.android.pojo;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

@SuppressLint("ParcelCreator")
public class SNotificationNumResult extends BaseGetResult {

    @SerializedName("res")
    public SNotificationNum numInfo;
}
