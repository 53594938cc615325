/*
 * Response to sending an anonymous post; its objects field holds the created post as an
 * AnonymousInfo.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class AnonymousSendResult extends Result {

    @SerializedName("objects")
    public AnonymousInfo anonymousInfo;
}
