/*
 * Converts a deserialized home exam response into an ExamDataSeriesInfo. The res payload holds a
 * series part and an exam part, and each is converted by its own method. A null res gives a null
 * result, and a null part gives a null field.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.examdata.DataExamSeries;
import com.zentania.android.examdata.ExamDataSeriesInfo;

public class SHomeExamData extends BaseGetResult{

    public SHomeExamResData res;

    /**
     * Payload under res: the series JSON key fills examSeries, and each getter turns its part into
     * its data form or returns null when that part is absent.
     */
    public static class SHomeExamResData{
        @SerializedName("series")
        public SExamSeries examSeries;
        public SExamDataV2 examData;

        public DataExamSeries getDataExamSeries(){
            return examSeries!=null?examSeries.toDataExamSeries():null;
        }

        public DataExamData getDataExamData(){
            return examData!=null?examData.toExamData():null;
        }
    }

    /**
     * Returns null when res is missing, so callers must check for null; otherwise both fields are
     * assigned, and either may be null.
     */
    public  ExamDataSeriesInfo toDataHomeExam(){
        ExamDataSeriesInfo dataHomeExam=null;
        if(res!=null) {
           dataHomeExam = new ExamDataSeriesInfo();
           dataHomeExam.series=res.getDataExamSeries();
           dataHomeExam.exam=res.getDataExamData();
        }
        return dataHomeExam;
    }
}
