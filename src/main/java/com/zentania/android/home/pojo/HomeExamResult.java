/*
 * A Result response whose res object is read into the ExamDataSeriesInfo held in dataHomeExam.
 */
package com.zentania.android.home.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.ExamDataSeriesInfo;

public class HomeExamResult extends Result {
    @SerializedName("res")
    public ExamDataSeriesInfo dataHomeExam;
}
