/*
 * Holds one message piece of a floor and wraps its content text as a styled text list item through
 * SpannableText.
 */
package com.zentania.android.thread.pojo;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.text.SpannableText;
import com.zentania.android.recyclerview.text.TextStyle;

/**
 * 单个帖子块
 */

public class SThreadPiece {

    public String type;

    @SerializedName("con")
    public String content;

    /**
     * The type field is not read here, so every piece becomes the same kind of text item.
     */
    public ListItem getRecyclerViewData(Context context, TextStyle textStyle) {
        return SpannableText.ofContext(context, content, textStyle);
    }


}
