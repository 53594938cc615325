/*
 * Parses a paged list of class-room session entries. The class extends the shared meta type and
 * adds the "objects" array of TimeLineDetail, each holding time, teacher, media and purchase
 * details for one session.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassRoomTimeLine extends BaseMetaResult.Meta{
    public List<TimeLineDetail> objects;

    /**
     * An inner (non-static) class, so each instance is tied to an enclosing ClassRoomTimeLine.
     */
    public class TimeLineDetail{
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("end_time_ts")
        public long endTimeTs;
        @SerializedName("start_time")
        public String startTime;

        /**
         * Joins startTime, a fixed lecturer label and teacherName, and falls back to a fixed
         * placeholder name when teacherName is null or empty.
         */
        public String parseDesc(){
            return startTime + " 主讲：" + (TextUtils.isEmpty(teacherName) ? "示例讲堂" : teacherName);
        }
        @SerializedName("id")
        public long id;
        @SerializedName("start_time_ts")
        public long startTimeTs;

        @SerializedName("hits")
        public int hits;
        @SerializedName("live_id")
        public String liveId;
        @SerializedName("real_start_time_ts")
        public long realStartTimeTs;
        @SerializedName("image")
        public String image;
        @SerializedName("intro")
        public String intro;
        @SerializedName("numbers")
        public int numbers;
        @SerializedName("is_buy")
        public boolean isBuy;
        @SerializedName("is_signin")
        public boolean isSignIn;
        @SerializedName("views")
        public int views;
        @SerializedName("likes")
        public int likes;
        @SerializedName("teacher_assess")
        public String teacherAssess;
        @SerializedName("teacher_motto")
        public String teacherMotto;
        @SerializedName("teacher_intro")
        public String teacherIntro;
        @SerializedName("teacher_image")
        public String teacherImage;
        @SerializedName("can_play")
        public boolean canPlay;
        @SerializedName("chat_room_id")
        public String ChatRoomId;
        @SerializedName("screenshot")
        public String screenShot;
        @SerializedName("teacher_name")
        public String teacherName;
        /**
         * realStarTime holds the JSON "real_start_time"; the string times sit beside their "_ts"
         * long forms.
         */
        @SerializedName("real_start_time")
        public String realStarTime;
        @SerializedName("title")
        public String title;
        @SerializedName("price")
        public double price;
        @SerializedName("course_id")
        public long courseId;

    }
}
