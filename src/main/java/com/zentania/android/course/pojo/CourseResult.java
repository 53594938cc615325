/*
 * Gson-mapped course list response: its "objects" array becomes CourseItem entries, and snake_case
 * JSON keys map onto camelCase fields through SerializedName.
 */
package com.zentania.android.course.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;

import java.util.List;

public class CourseResult extends BaseMetaResult {

    public static class CourseItem {
        public int id;

        public String image;

        public String intro;

        public int price;

        /**
         * The JSON key payment_mode is read into payment.
         */
        @SerializedName("payment_mode")
        public String payment;

        public String title;

        public String group;

        public String screenshot;

        /**
         * The JSON key teacher_assess is read into teacherImpression.
         */
        @SerializedName("teacher_assess")
        public String teacherImpression;

        @SerializedName("teacher_image")
        public String teacherImage;

        @SerializedName("teacher_motto")
        public String teacherMotto;

        @SerializedName("teacher_intro")
        public String teacherIntro;

        @SerializedName("chat_room_id")
        public String chatRoomId;

        /**
         * Keys missing from the JSON leave Gson's defaults: 0 for numbers, false for flags, null
         * for strings.
         */
        public int status;

        public int numbers;

        @SerializedName("is_signin")
        public boolean isSignin;

        @SerializedName("can_play")
        public boolean canPlay;

        /**
         * course_id is read separately from id, and both are kept as sent.
         */
        @SerializedName("course_id")
        public int courseId;

        @SerializedName("is_buy")
        public boolean isBuy;

        /**
         * Each time arrives twice, as a string and as a numeric _ts value; they are parsed
         * independently, so nothing here keeps the pair in agreement.
         */
        @SerializedName("start_time")
        public String startTime;

        @SerializedName("start_time_ts")
        public long startTimeTs;

        @SerializedName("end_time")
        public String endTime;

        @SerializedName("end_time_ts")
        public long endTimeTs;

        @SerializedName("real_start_time")
        public String realStartTime;

        @SerializedName("real_start_time_ts")
        public long realStartTimeTs;

        @SerializedName("create_time")
        public String createTime;

        @SerializedName("create_time_ts")
        public long createTimeTs;

        @SerializedName("live_id")
        public String liveId;

        @SerializedName("teacher_id")
        public int teacherId;

        @SerializedName("teacher_name")
        public String teacherName;

        @SerializedName("video_url")
        public String videoUrl;

        public int likes;
    }

    @SerializedName("objects")
    public List<CourseItem> courseItems;
}
