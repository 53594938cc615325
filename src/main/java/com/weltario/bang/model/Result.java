/*
 * Common response envelope that the result models here extend, adding their payload as res;
 * errcode and errmsg map to readable names.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("errcode")
    public int errorCode;

    @SerializedName("errmsg")
    public String errorMsg;

    public int state;
    public int version;
}
