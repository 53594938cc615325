/*
 * The "list" node of the second response shape. It converts each `SExamDataV2` for display.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.DataExamData;

import java.util.ArrayList;
import java.util.List;

public class SExamDataV2Array extends SExamDataArrayBase {

    @SerializedName("list")
    public List<SExamDataV2> dataList;

    public List<DataExamData> toExamData() {
        // Returns null when the list is absent or empty. Null entries are skipped.
        List<DataExamData> dataExamDataList = null;
        if (dataList != null && dataList.size() > 0) {
            dataExamDataList = new ArrayList<>();
            for (SExamDataV2 examData : dataList) {
                if (examData != null) {
                    dataExamDataList.add(examData.toExamData());
                }
            }
        }
        return dataExamDataList;
    }
}
