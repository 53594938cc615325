/*
 * The "list" node of one response shape. It converts each parsed `SExamData` into a `DataExamData`
 * for display.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.DataExamData;

import java.util.ArrayList;
import java.util.List;

public class SExamDataAoShuArray extends SExamDataArrayBase {

    @SerializedName("list")
    public List<SExamData> dataList;

    public List<DataExamData> toExamData() {
        // Returns null, not an empty list, when the server list is absent or empty. Null entries
        // are skipped, so the result can be shorter than `dataList`.
        List<DataExamData> dataExamDataList = null;
        if (dataList != null && dataList.size() > 0) {
            dataExamDataList = new ArrayList<>();
            for (SExamData examData : dataList) {
                if (examData != null) {
                    dataExamDataList.add(examData.toExamData());
                }
            }
        }
        return dataExamDataList;
    }
}
