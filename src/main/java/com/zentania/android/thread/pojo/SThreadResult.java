/*
 * Wraps the res object of a thread response and passes list building through to it.
 */
package com.zentania.android.thread.pojo;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.BaseGetResult;

import java.util.List;

@SuppressLint("ParcelCreator")
public class SThreadResult extends BaseGetResult {

    @SerializedName("res")
    public SThreadResResult resResult;

    /**
     * Returns null, not an empty list, when res is missing, so callers must check for null.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        if (resResult != null) {
            return resResult.getRecyclerViewData(context);
        }
        return null;
    }
}
