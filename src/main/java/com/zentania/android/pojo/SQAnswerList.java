/*
 * Gson model for a page of follow-up comments that is turned into RecyclerView items; addAll lets
 * later pages extend both the parsed list and the item list.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

public class SQAnswerList
{
    /**
     * 问答追评列表
     */
    @SerializedName("objects")
    public List<SQAnswer> answerList;

    public transient List<ListItem> dataList;
    /**
     * Cached after the first call. An empty or missing list gives a single padding space;
     * otherwise a shared thick divider sits between comment rows, with the last one removed.
     */
    public List<ListItem> getRecyclerViewData(Context context)
    {
        if (dataList != null)
        {
            return dataList;
        }
        dataList = new ArrayList<>();

        Resources res = context.getResources();

        if (answerList == null || answerList.size() <= 0)
        {
            dataList.add(DividerHolder.createSizedSpaceDivider(res, R.dimen.activity_padding));
            return dataList;
        }

        DefaultListItem itemDivider = DividerHolder.createThickDivider(res, R.dimen.divider_margin_left_course_comment);
        for (SQAnswer item : answerList)
        {
            dataList.add(item.getDataRecyclerView());
            dataList.add(itemDivider);
        }
        dataList.remove(dataList.size() - 1);

        return dataList;
    }

    /**
     * Requires answerList to be non-null and getRecyclerViewData to have run already, since both
     * lists are appended to directly. A divider joins the old last row and the new first row: 2
     * existing rows (3 items) plus 2 new rows give 3 + 1 + 3 = 7 items.
     */
    public void addAll(Context context, SQAnswerList another)
    {
        if (context == null || another == null || another.answerList == null || another.answerList.size() <= 0)
        {
            return;
        }
        answerList.addAll(another.answerList);
        dataList.add(DividerHolder.createThickDivider(context.getResources(), R.dimen.divider_margin_left_course_comment));
        // This also builds and caches the other page's own item list.
        dataList.addAll(another.getRecyclerViewData(context));
    }

}
