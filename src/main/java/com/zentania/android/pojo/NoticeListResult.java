/*
 * Paged notice list; the objects array is read into NoticeInfo entries.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeListResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<NoticeInfo> noticeInfoList;
}
