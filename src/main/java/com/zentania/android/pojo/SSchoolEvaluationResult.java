/*
 * Evaluation response parsed by Gson that builds, once, the items for a school's evaluation block:
 * a rating header, a radar chart of item scores, an optional quoted comment, a more link and a
 * spacer. Nothing is shown unless the meta carries at least one score. The list is cached in a
 * transient field, so later calls return it unchanged.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.R;
import com.github.mikephil.charting.data.RadarEntry;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.ChartDataModel;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.chart.ViewHolderRadarChart;
import com.zentania.android.recyclerview.more.ViewHolderMore;
import com.zentania.android.recyclerview.quote.QuoteData;
import com.zentania.android.recyclerview.section_pro.RatingSectionModel;

import java.util.ArrayList;
import java.util.List;

public class SSchoolEvaluationResult {
    public static final String URL_TYPE = "school_evaluation";
    public SSchoolEvaluationMeta meta;
    @SerializedName("objects")
    public List<SSchoolEvaluation> evaluationList;
    transient List<ListItem> dataList;

    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList != null) {
            return dataList;
        }
        dataList = new ArrayList<>();

        // When there is no score to chart, an empty list is returned and stays cached.
        if (meta == null || meta.review == null || meta.review.scoreList == null || meta.review.scoreList.size() <= 0) {
            return dataList;
        }
        Resources resources = context.getResources();

        dataList.add(RatingSectionModel.createRating(resources, R.string.title_school_evaluation_of_parent, R.string.write_evaluation)
                .setRating(meta.review.floatLevel).setLinkType(URL_TYPE).toItem());


        List<SSchoolEvaluationScore> evaluationScoreList = meta.review.scoreList;
        ChartDataModel model = new ChartDataModel();
        StringBuilder builder = new StringBuilder();
        // Null scores are skipped. Each label is the name, a newline, then the value; for example,
        // "Teachers" with "4.5" gives "Teachers\n4.5" over a point at 4.5. The value must parse as
        // a float after trimming.
        for (SSchoolEvaluationScore score : evaluationScoreList) {
            if (score == null) {
                continue;
            }
            // The builder is reused for every score, so it is emptied first.
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }

            builder.append(score.name).append("\n").append(score.value);

            model.radarXValues.add(builder.toString());
            model.radarYValues.add(new RadarEntry(Float.parseFloat(score.value.trim())));

        }
        dataList.add(DefaultListItem.ofTypeAndData(ViewHolderRadarChart.viewType, model));

        if (evaluationList != null && evaluationList.size() > 0) {


            // Only the first comment of the first evaluation is quoted, shown under the
            // author-name pattern.
            SSchoolEvaluation schoolEvaluation = evaluationList.get(0);
            if (schoolEvaluation != null && schoolEvaluation.commentList != null && schoolEvaluation.commentList.size() > 0) {
                String userName = resources.getString(R.string.user_evaluation_pattern, schoolEvaluation.userName);
                SSchoolEvaluationComment comment = schoolEvaluation.commentList.get(0);
                if (comment != null) {
                    dataList.add(QuoteData.of(userName, comment.content).toItem());
                }
            }
            // The more-link text depends only on whether any evaluation exists, even when nothing
            // was quoted.
            dataList.add(ViewHolderMore.createItem(resources.getString(R.string.more_hot_evaluation)));
        } else {
            dataList.add(ViewHolderMore.createItem(resources.getString(R.string.view_evaluation)));
        }

        dataList.add(DividerHolder.createPlainSpace(resources));


        return dataList;
    }


}
