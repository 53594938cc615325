/*
 * Response whose res field holds one page of CMS news, with errcode and errmsg handling inherited
 * from BaseGetResult.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class CMSNewsResult extends BaseGetResult {
    @SerializedName("res")
    public CMSNewsResultRes resultRes;
}
