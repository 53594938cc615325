/*
 * Search result entry for a course that Gson fills; it extends EmptySearchData so it can sit in
 * the search list. getCourseSearchDataData returns this object, so code holding the base type gets
 * the typed record. The displayed time comes only from the attached courseSearchV2, not from this
 * class's own time fields.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.classroom.pojo.SCourseSearchV2;
import com.zentania.android.ui.search.data.EmptySearchData;

public class SCourseSearch extends EmptySearchData {
    @SerializedName("id")
    public int id;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("real_start_time")
    public String realStartTime;
    @SerializedName("live_id")
    public String liveId;
    @SerializedName("start_time_ts")
    public int startTimeTs;
    @SerializedName("end_time_ts")
    public int endTimeTs;
    @SerializedName("real_start_time_ts")
    public int realStartTimeTs;
    @SerializedName("can_play")
    public boolean canPlay;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("price")
    public int price;
    @SerializedName("course_id")
    public int courseId;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("title")
    public String title;
    @SerializedName("intro")
    public String intro;
    @SerializedName("payment_mode")
    public String paymentMode;
    @SerializedName("image")
    public String image;
    @SerializedName("screenshot")
    public String screenshot;
    @SerializedName("numbers")
    public int numbers;
    @SerializedName("likes")
    public int likes;
    @SerializedName("is_buy")
    public boolean isBuy;
    @SerializedName("is_signin")
    public boolean isSignin;
    @SerializedName("teacher_name")
    public String teacherName;
    @SerializedName("teacher_image")
    public String teacherAvatarUrl;
    /**
     * Typed Object so that any JSON value type here, string or otherwise, parses without error;
     * the same holds for the three fields below.
     */
    @SerializedName("teacher_motto")
    public Object teacherMotto;
    @SerializedName("teacher_assess")
    public Object teacherAssess;
    @SerializedName("teacher_id")
    public Object teacherId;
    @SerializedName("teacher_intro")
    public Object teacherIntro;
    @SerializedName("create_time_ts")
    public int createTimeTs;
    @SerializedName("status")
    public int status;
    @SerializedName("chat_room_id")
    public String chatRoomId;

    /**
     * No annotation, so Gson matches it by field name; getSearchShowTime reads it.
     */
    public SCourseSearchV2 courseSearchV2;

    public static final String THIRD = "third";
    public int searchType = 0;


    @Override
    public SCourseSearch getCourseSearchDataData() {
        return this;
    }

    /**
     * Returns "" when courseSearchV2 is null. Example: stime "10:00" and etime "11:00" give
     * "10:00-11:00"; an empty etime gives just "10:00", and a null stime is appended as "null".
     */
    public String getSearchShowTime() {
        StringBuilder timeBuilder = new StringBuilder();
        if (courseSearchV2 != null) {
            timeBuilder.append(courseSearchV2.stime);
            if (!TextUtils.isEmpty(courseSearchV2.etime)) {
                timeBuilder.append("-");
                timeBuilder.append(courseSearchV2.etime);
            }
        }

        return timeBuilder.toString();
    }

}
