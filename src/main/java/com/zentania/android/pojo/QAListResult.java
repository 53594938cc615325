/*
 * Gson model for a page of Q&A questions. Unlike other list results it declares its own meta
 * field, typed as a Meta that adds a url to BaseMetaResult.Meta. Each question carries asker
 * fields, several boolean flags and counts, its text, its creation time in two forms, and the
 * answering experts.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 功能描述：Q&A列表返回结果
 */

public class QAListResult {

    public Meta meta;
    @SerializedName("objects")
    public List<QAQuestion> questionList;

    /**
     * Inherits whatever BaseMetaResult.Meta defines and adds only url.
     */
    public static class Meta extends BaseMetaResult.Meta {
        public String url;
    }
    public static class QAQuestion {

        public String uid;
        public String username;
        public List<AnswerExpert> answer;
        @SerializedName("is_anonymous")
        public boolean isAnonymous;
        /**
         * Read from the is_asker key.
         */
        @SerializedName("is_asker")
        public boolean isQuizzer;
        @SerializedName("is_answer")
        public boolean isAnswer;
        @SerializedName("is_paid")
        public boolean isPaid;
        @SerializedName("current_status")
        public int currentStatus;
        public int id;
        @SerializedName("paid_count")
        public int paidCount;
        @SerializedName("answer_count")
        public int answerCount;
        @SerializedName("discuss_count")
        public int discussCount;
        @SerializedName("listen_count")
        public int listenCount;
        public String title;
        public String descr;
        /**
         * Creation time arrives twice: create_time as text and create_time_ts as a number.
         */
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("create_time_ts")
        public long createTimeTs;

    }

    public static class AnswerExpert {
        @SerializedName("expert_id")
        public int expertId;
        /**
         * Read from expert_eduu_id; the voice length below also stays a string.
         */
        @SerializedName("expert_eduu_id")
        public String expertUid;
        @SerializedName("expert_name")
        public String expertName;
        @SerializedName("expert_position")
        public String expertPosition;
        @SerializedName("voice_len")
        public String voiceLength;
    }

}
