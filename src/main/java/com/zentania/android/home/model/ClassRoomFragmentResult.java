/*
 * Merges three separately loaded results into one list, with advertisement rows first and then
 * classroom rows. When Q&A data is present, its questions and its meta URL are copied into the
 * classroom result first.
 */
package com.zentania.android.home.model;

import android.content.Context;

import com.zentania.android.base2.ListItem;
import com.zentania.android.home.pojo.ClassRoomResult;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.QAListResult;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomFragmentResult {
    public ClassRoomResult classRoomResult;
    public QAListResult qaListResult;
    public AdvertiseResult advertiseResult;

    public List<ListItem> getRecyclerViewData(Context context) {
        List<ListItem> dataList = new ArrayList<>();
        if (advertiseResult != null) {
            dataList.addAll(advertiseResult.getRecyclerViewData(context));
        }
        if (classRoomResult != null) {
            if (qaListResult != null && qaListResult.questionList != null) {
                // This copy must happen before the call below, which builds its rows from these
                // fields.
                classRoomResult.questionList = qaListResult.questionList;
                classRoomResult.showPutQuestionToUrl = qaListResult.meta.url;
            }
            dataList.addAll(classRoomResult.getRecyclerViewData(context));
        }
        return dataList;
    }
}
