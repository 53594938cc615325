/*
 * Top-level response for one exam-list API. It delegates conversion to its "res" node.
 */
package com.zentania.android.pojo;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

@SuppressLint("ParcelCreator")
public class SExamDataAoShuResult extends SExamDataResultBase {

    @SerializedName("res")
    public SExamDataAoShuRes resData;


    @Override
    public SExamDataResBase toSExamDataRes() {
        // Yields null when the response carried no "res" node.
        if (resData != null) {
            return resData.toSExamDataResBase();
        }
        return null;
    }
}
