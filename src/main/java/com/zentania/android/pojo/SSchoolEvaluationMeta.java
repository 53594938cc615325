/*
 * Paging meta for evaluations, extended with the current review summary, a blocked flag and the
 * review count.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SSchoolEvaluationMeta extends BaseMetaResult.Meta {
    @SerializedName("review")
    public SSchoolEvaluationReview review;
    @SerializedName("is_blacked")
    public boolean isBlacked;
    @SerializedName("review_number")
    public int reviewCount;


}
