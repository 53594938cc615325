/*
 * Top-level response for the second exam-list API. It delegates conversion to its "res" node.
 */
package com.zentania.android.pojo;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

@SuppressLint("ParcelCreator")
public class SExamDataV2Result extends SExamDataResultBase {

    @SerializedName("res")
    public SExamDataV2Res resData;


    @Override
    public SExamDataResBase toSExamDataRes() {
        // Returns null when the response had no "res" node.
        if (resData != null) {
            return resData.toSExamDataResBase();
        }
        return null;
    }
}
