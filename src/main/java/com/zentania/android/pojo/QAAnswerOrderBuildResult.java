/*
 * Result of building an answer order; the objects key holds an object whose only field is the new
 * order's id.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class QAAnswerOrderBuildResult extends Result {

    @SerializedName("objects")
    public OrderBuild orderBuild;

    public static class OrderBuild{
        public int id;
    }

}
