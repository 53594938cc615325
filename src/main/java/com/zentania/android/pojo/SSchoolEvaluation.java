/*
 * One parent evaluation from Gson: an id, the author's name and that author's comments.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用途:学校点评
 * <p>
 */
public class SSchoolEvaluation {
    public String id;
    @SerializedName("username")
    public String userName;
    @SerializedName("comments")
    public List<SSchoolEvaluationComment> commentList;

}
