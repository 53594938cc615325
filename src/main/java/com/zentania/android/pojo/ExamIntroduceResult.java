/*
 * Parses the exam-introduction reply, whose "res" object carries a single message string.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class ExamIntroduceResult extends Result {

    @SerializedName("res")
    public ExamIntroduce examIntro;

    public static class ExamIntroduce{
        public String msg;
    }
}
