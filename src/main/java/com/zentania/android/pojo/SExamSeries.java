/*
 * Server exam series entry, converted to the display model `DataExamSeries`.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.DataExamSeries;

public class SExamSeries {

    public String icon;
    public String subTitle;
    public String title;
    @SerializedName("is_cheap")
    public boolean isCheap;
    public String type;

    @SerializedName("userbuy")
    public int isUserBuy;

    public DataExamSeries toDataExamSeries() {
        DataExamSeries examSeries = new DataExamSeries();
        // The fields land under different names: `icon` goes to `title`, `subTitle` to `name`,
        // `type` to `coverUrl` and `title` to `summary`. `isMarked` is true only when `userbuy` is
        // 1.
        examSeries.title = icon;
        examSeries.name = subTitle;
        examSeries.isVip = isCheap;
        examSeries.coverUrl = type;
        examSeries.summary = title;
        examSeries.isMarked = (isUserBuy == 1);

        return examSeries;
    }
}
