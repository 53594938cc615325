/*
 * Models a school-list response mapped by Gson through its SerializedName keys, and turns each
 * school's counters into a one-line summary for display. getSummary first tries up to three
 * positive "new" counters, each formatted with a fixed color string. Only when none of them is
 * positive does it fall back to up to three positive total counters. The text is cached in
 * tempSummaryText, so later calls return it without rebuilding.
 */
package com.weltario.bang.model;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTargetSchoolResult {

    public SchoolMeta meta;

    @SerializedName("objects")
    public List<School> schoolList;

    public static class School {
        public int id;
        @SerializedName("total")
        public int discussCount;
        @SerializedName("reviews")
        public int markUpdateCount;
        public int follows;
        @SerializedName("news")
        public int newsCount;
        @SerializedName("total_reviews")
        public int markCount;

        @SerializedName("covers")
        public int photoUpdateCount;
        @SerializedName("count")
        public int discussUpdateCount;
        @SerializedName("latest_news")
        public int newsUpdateCount;

        public String name;
        public String logo;
        public boolean isFollowed;

        public String tempSummaryText;

        /**
         * Adds one formatted entry and a ", " separator only when the counter is positive and
         * fewer than three entries exist yet. It returns the updated entry count so the calls in
         * getSummary can be chained.
         */
        private static int checkAndBuildUpdateSummary(Context context, StringBuffer buffer, String color, int field, int resId, int currentCount) {
            if (field > 0 && currentCount < 3) {
                buffer.append(context.getString(resId, color, field));
                buffer.append(", ");
                currentCount++;
            }
            return currentCount;
        }

        /**
         * Works like checkAndBuildUpdateSummary, but the string resource takes only the number and
         * no color.
         */
        private static int checkAndBuildTotalSummary(Context context, StringBuffer buffer, int field, int resId, int currentCount) {
            if (field > 0 && currentCount < 3) {
                buffer.append(context.getString(resId, field));
                buffer.append(", ");
                currentCount++;
            }
            return currentCount;
        }

        public String getSummary(Context context) {
            // An empty cache causes a rebuild, so when every counter is zero the stored text stays
            // empty and is rebuilt on each call.
            if (TextUtils.isEmpty(tempSummaryText)) {
                StringBuffer buffer = new StringBuffer();

                int count = 0;
                // The call order sets priority: news, discussions, marks, then photos, and a
                // fourth positive counter is dropped.
                count = checkAndBuildUpdateSummary(context, buffer, "#FF5838", newsUpdateCount, R.string.summary_news_newly_increased, count);
                count = checkAndBuildUpdateSummary(context, buffer, "#FF5838", discussUpdateCount, R.string.summary_discuss_newly_increased, count);
                count = checkAndBuildUpdateSummary(context, buffer, "#FF5838", markUpdateCount, R.string.summary_mark_newly_increased, count);
                count = checkAndBuildUpdateSummary(context, buffer, "#FF5838", photoUpdateCount, R.string.summary_photo_newly_increased, count);

                // The heading and a space are prepended, and the trailing ", " is cut. With news 2
                // and photos 5, this gives the heading, then the news entry, ", ", and the photo
                // entry.
                if (count > 0) {
                    buffer.insert(0, " ");
                    buffer.insert(0, context.getString(R.string.summary_today_new));
                    int len = buffer.length();
                    buffer.delete(len - 2, len);
                } else {
                    // The totals are used only when no update counter was positive. Their order is
                    // discussions, marks, follows, then news.
                    int totalCount = 0;
                    totalCount = checkAndBuildTotalSummary(context, buffer, discussCount, R.string.summary_discuss_count, totalCount);
                    totalCount = checkAndBuildTotalSummary(context, buffer, markCount, R.string.summary_mark_count, totalCount);
                    totalCount = checkAndBuildTotalSummary(context, buffer, follows, R.string.summary_follow_count, totalCount);
                    totalCount = checkAndBuildTotalSummary(context, buffer, newsCount, R.string.summary_news_count, totalCount);

                    if (totalCount > 0) {
                        buffer.insert(0, " ");
                        buffer.insert(0, context.getString(R.string.summary_total));
                        int len = buffer.length();
                        buffer.delete(len - 2, len);
                    }

                }

                tempSummaryText = buffer.toString();
            }
            return tempSummaryText;
        }
    }

    /**
     * Adds two recommendation flags to the shared response meta.
     */
    public static class SchoolMeta extends RestGetResult.Meta {
        @SerializedName("is_school_recommend")
        public boolean isRecommend;
        @SerializedName("is_target_user")
        public boolean isTargetUser;
    }

}
