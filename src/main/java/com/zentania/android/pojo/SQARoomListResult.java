/*
 * BaseMetaResult whose objects array Gson parses into SQARoomItem entries.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SQARoomListResult extends BaseMetaResult
{
    @SerializedName("objects")
    public List<SQARoomItem> roomList;
}
