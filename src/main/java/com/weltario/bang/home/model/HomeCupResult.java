/*
 * Parses a list of cup topics with paging meta extended by two flags. getSummary on each topic
 * builds a one-line summary from its counts and caches it in tempSummary. Newly added discussion
 * counts take precedence; only when there are none are the total discussion and follower counts
 * shown.
 */
package com.weltario.bang.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.weltario.bang.model.RestGetResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeCupResult {

    /**
     * Has no SerializedName, so the JSON key follows Gson's field naming for "meta".
     */
    public HomeCupMeta meta;
    @SerializedName("objects")
    public List<HomeCup> cupList;

    /**
     * Adds the target-user and recommend flags to the shared paging meta fields.
     */
    public static class HomeCupMeta extends RestGetResult.Meta {
        /**
         * 是否为目标用户
         */
        @SerializedName("is_target_user")
        public boolean isTargetUser;

        /**
         * 首页是否显示推荐(true 显示)
         */
        @SerializedName("is_cupgame_recommend")
        public boolean isRecommend;
    }

    public static class HomeCup {

        public int id;
        public String title;
        @SerializedName("icon")
        public String icon;
        public String intro;

        @SerializedName("start_grade")
        public int startGrade;
        @SerializedName("end_grade")
        public int endGrade;
        public int order;
        public int scope;
        @SerializedName("topic_tag_id")
        public String topicTagId;
        @SerializedName("city_id")
        public int cityId;
        @SerializedName("city_name")
        public String cityName;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("update_time")
        public String updateTime;

        @SerializedName("total")
        public int discussCount;
        @SerializedName("attention_count")
        public int attentionCount;
        @SerializedName("latest_thread_count")
        public int discussUpdateCount;
        @SerializedName("chat_room_id")
        public String chatRoomId;

        public boolean isFollowed;
        @SerializedName("attention_rate")
        public int attentionRate;

        /**
         * Cache for getSummary. A non-empty value is returned as is, so counts changed later are
         * not reflected until this is cleared.
         */
        public String tempSummary;

        public HomeCup() {
        }

        /**
         * Builds "today new" plus the new discussion count when discussUpdateCount is positive;
         * otherwise "total" plus discussion and follower counts, each only if positive. The parts
         * are joined with ", " and the trailing separator is cut.
         */
        public String getSummary(Context mContext) {
            if (TextUtils.isEmpty(tempSummary)) {
                StringBuffer summaryBuffer = new StringBuffer();
                int count = 0;
                if (discussUpdateCount > 0) {
                    // The color string and count are the two format arguments for the newly
                    // increased template.
                    summaryBuffer.append(mContext.getString(R.string.summary_discuss_newly_increased, "#FF5838", discussUpdateCount));
                    summaryBuffer.append(", ");
                    count ++;
                }
                // Prefix is inserted at the front in reverse order: first the space, then the
                // label, so the label ends up before it.
                if (count > 0) {
                    summaryBuffer.insert(0, " ");
                    summaryBuffer.insert(0, mContext.getString(R.string.summary_today_new));
                    // Removes the final ", " that follows the last appended part.
                    int len = summaryBuffer.length();
                    summaryBuffer.delete(len - 2, len);
                } else {
                    // With discussCount 12 and attentionCount 5 this gives the total label, the
                    // discussion text for 12, ", ", then the follow text for 5.
                    if (discussCount > 0) {
                        summaryBuffer.append(mContext.getString(R.string.summary_discuss_count, discussCount));
                        summaryBuffer.append(", ");
                        count ++;
                    }
                    if (attentionCount > 0) {
                        summaryBuffer.append(mContext.getString(R.string.summary_follow_count, attentionCount));
                        summaryBuffer.append(", ");
                        count ++;
                    }
                    // If both counts are zero the buffer stays empty and no label is added.
                    if (count > 0) {
                        summaryBuffer.insert(0, " ");
                        summaryBuffer.insert(0, mContext.getString(R.string.summary_total));
                        int len = summaryBuffer.length();
                        summaryBuffer.delete(len - 2, len);
                    }
                }
                // An empty summary is cached too, but because the check above tests for emptiness
                // it is rebuilt on every call.
                tempSummary = summaryBuffer.toString();
            }
            return tempSummary;
        }
    }
}
