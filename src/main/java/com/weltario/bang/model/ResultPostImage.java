/*
 * Same keys as Result, but standalone, and state is a long instead of an int.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class ResultPostImage {

    @SerializedName("errcode")
    public int errorCode;

    @SerializedName("errmsg")
    public String errorMsg;

    public long state;
    public int version;

}
