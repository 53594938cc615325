/*
 * Share details from the feed meta. buildShareData passes title, description, icon and url into
 * the given ShareData and returns it, and does nothing when that ShareData is null.
 */
package com.zentania.android.pojo;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.component.share.ShareData;

public class SAnonymousShare {

    public String icon;
    public String url;
    public String title;
    @SerializedName("descr")
    public String describe;

    public ShareData buildShareData(Context context, ShareData shareData) {
        if (shareData != null) {
            shareData.build(context, title, describe, icon, url);
        }
        return shareData;
    }

}
