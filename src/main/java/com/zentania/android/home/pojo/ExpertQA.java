/*
 * Gson model of one expert question and answer, with its id read from the qa_id key.
 */
package com.zentania.android.home.pojo;

import com.google.gson.annotations.SerializedName;

public class ExpertQA {
    @SerializedName("qa_id")
    public int id;
    public String question;
    public String answer;
    public String source;
}
