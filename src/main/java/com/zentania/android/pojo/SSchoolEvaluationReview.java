/*
 * Review summary from Gson: a reviewed flag, a level, a float-level string, scored items and a
 * coin count. getReviewInfo converts it lazily into the reputation model's Review and caches the
 * result.
 */
package com.zentania.android.pojo;

import com.weltario.bang.school.model.SchoolReputationResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SSchoolEvaluationReview {


    @SerializedName("is_reviewed")
    public boolean isReviewed;
    public int level;
    @SerializedName("float_level")
    public String floatLevel;
    @SerializedName("items")
    public List<SSchoolEvaluationScore> scoreList;
    @SerializedName("yuanbao")
    public int goldCount;

    private transient SchoolReputationResult.Review reviewInfo;

    /**
     * Built on the first call only. floatLevel and every score value must parse as floats and
     * scoreList must be non-null, or the call throws. Later changes to these fields are not
     * reflected.
     */
    public SchoolReputationResult.Review getReviewInfo() {
        if (reviewInfo == null) {

            reviewInfo = new SchoolReputationResult.Review();
            reviewInfo.float_level = Float.parseFloat(floatLevel);
            reviewInfo.isReviewed = isReviewed;

            reviewInfo.level = level;
            reviewInfo.items = new ArrayList<>();
            for (SSchoolEvaluationScore score : scoreList) {
                SchoolReputationResult.ReviewItem item = new SchoolReputationResult.ReviewItem();
                item.key = score.key;
                item.name = score.name;
                item.value = Float.parseFloat(score.value);
                reviewInfo.items.add(item);
            }
        }
        return reviewInfo;
    }
}
