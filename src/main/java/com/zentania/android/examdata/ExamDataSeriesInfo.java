/*
 * Carries an exam together with its series; a `seriesIndex` of -1 means no index, as `hasIndex`
 * reports.
 */
package com.zentania.android.examdata;

import com.google.gson.annotations.SerializedName;

public class ExamDataSeriesInfo {
    @SerializedName("series")
    public DataExamSeries series;
    public DataExamData exam;

    public int seriesIndex;
    public boolean hasIndex() {
        return seriesIndex != -1;
    }
}
