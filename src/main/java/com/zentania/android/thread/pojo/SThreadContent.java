/*
 * Holds one floor of a thread, parsed from JSON through Gson, and turns it into recycler list
 * items. The list is a floor header, then one item per message piece, then a floor footer. The
 * header and footer both carry this object as their data.
 */
package com.zentania.android.thread.pojo;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.text.TextStyle;
import com.zentania.android.thread.mvp.ViewHolderFloorFooter;
import com.zentania.android.thread.mvp.ViewHolderFloorHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个帖子内容
 */

public class SThreadContent {

    @SerializedName("authorid")
    public int authorId;

    public String author;

    public String grade;
    public int floor;
    public long dateline;

    @SerializedName("vipgrade")
    public int vipLevel;

    @SerializedName("message")
    public List<SThreadPiece> pieceList;

    /**
     * Gson skips transient fields, so this field is never parsed. It caches the built list so that
     * later calls return the same items.
     */
    public transient List<ListItem> dataList;

    @SerializedName("verify")
    public SThreadVerify verify;

    public List<ListItem> getRecyclerViewData(Context context, TextStyle textStyle) {
        // Once the list is built, it is returned as is, and the context and textStyle of later
        // calls are ignored.
        if (dataList != null)
            return dataList;
        else {
            dataList = new ArrayList<>();
            dataList.add(DefaultListItem.ofTypeAndData(ViewHolderFloorHeader.viewType, this));
            // A null or empty piece list still yields two items: the header and the footer.
            if (pieceList != null && pieceList.size() > 0) {
                for (SThreadPiece piece : pieceList) {
                    dataList.add(piece.getRecyclerViewData(context, textStyle));
                }
            }
            dataList.add(DefaultListItem.ofTypeAndData(ViewHolderFloorFooter.viewType, this));
            return dataList;
        }
    }
}
