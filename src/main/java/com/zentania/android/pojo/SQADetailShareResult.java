/*
 * Result whose objects payload Gson parses into an SQADetailShare holding the gold count.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * 获取问答详情分享赠送的金币
 */
public class SQADetailShareResult extends Result
{
    @SerializedName("objects")
    public SQADetailShare gold;
}
