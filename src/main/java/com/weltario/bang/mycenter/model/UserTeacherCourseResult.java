/*
 * Gson model for a teacher's course list. It extends BaseMetaResult, and the JSON array "objects"
 * is parsed into CourseItem entries.
 */
package com.weltario.bang.mycenter.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;

import java.util.List;

public class UserTeacherCourseResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<CourseItem> courseItems;

    public static class CourseItem {
        @SerializedName("course_id")
        public int courseId;
        public String title;
        public String image;
        public String screenshot;
        public int price;
        /**
         * The "payment_mode" text lands in payment, separate from the int price.
         */
        @SerializedName("payment_mode")
        public String payment;
        public int numbers;
        /**
         * Start and creation times come as long timestamps; creation time also arrives as the
         * String createTime.
         */
        @SerializedName("start_time_ts")
        public long startTimeTs;
        /**
         * 聊天室ID
         */
        @SerializedName("chat_room_id")
        public String chatRoomId;
        public String intro;
        public int likes;
        @SerializedName("teacher_name")
        public String teacherName;
        @SerializedName("teacher_image")
        public String teacherImage;
        @SerializedName("teacher_intro")
        public String teacherIntro;
        public int id;
        public int status;
        /**
         * 是否已经签到
         */
        @SerializedName("is_signin")
        public boolean isSignin;
        @SerializedName("teacher_id")
        public int teacherId;
        @SerializedName("teacher_motto")
        public String teacherMotto;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("create_time_ts")
        public long createTimeTs;
        /**
         * Filled from the "teacher_assess" key, so the field can be renamed safely but the
         * annotation value must stay.
         */
        @SerializedName("teacher_assess")
        public String teacherImpression;
    }
}
