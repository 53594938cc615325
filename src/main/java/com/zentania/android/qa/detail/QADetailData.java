/*
 * Holds a loaded question detail and turns it into list rows; buildItems clears and refills the
 * same list object, so earlier references see the new rows, and returns it empty when detail is
 * null.
 */
package com.zentania.android.qa.detail;

import android.content.Context;

import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SQADetail;
import com.zentania.android.pojo.SQAnswerList;

import java.util.ArrayList;
import java.util.List;

public class QADetailData {

    public SQADetail detail;
    public SQAnswerList answerList;
    public List<ListItem> items;

    public List<ListItem> buildItems(Context context) {
        if (null == items) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (null != detail) {
            items.addAll(detail.getRecyclerViewData(context));
        }
        return items;
    }


}
