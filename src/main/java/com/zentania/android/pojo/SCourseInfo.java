/*
 * Holds one course record whose fields Gson maps from JSON keys named in the SerializedName
 * annotations, and converts it into the app's CourseInfo model. toCourseInfo copies most scalar
 * fields directly, renames a few, scales the server timestamp, and turns the nested live video,
 * video list and recommendation list into model objects through their own converters. Two helpers
 * build display strings for the lecturer line and the signup count.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.model.CourseInfo;

import java.util.ArrayList;
import java.util.List;

public class SCourseInfo {
    @SerializedName("chat_room_id")
    public String chatRoomId;
    @SerializedName("image")
    public String image;
    @SerializedName("is_buy")
    public boolean isBuy;
    @SerializedName("price")
    public int price;
    @SerializedName("intro")
    public String intro;
    @SerializedName("numbers")
    public int numbers;
    /**
     * Kept for parsing only; toCourseInfo never reads it and fills CourseInfo.teacherId from
     * teacherUid instead.
     */
    @SerializedName("teacher_id")
    @Deprecated
    public int teacherId;// deprecated
    @SerializedName("teacher_uid")
    public int teacherUid;
    @SerializedName("title")
    public String title;
    @SerializedName("teacher_assess")
    public String teacherAssess;
    @SerializedName("teacher_name")
    public String teacherName;
    @SerializedName("screenshot")
    public String screenshot;
    @SerializedName("teacher_intro")
    public String teacherIntro;
    @SerializedName("teacher_motto")
    public String teacherMotto;
    @SerializedName("teacher_image")
    public String teacherImage;
    @SerializedName("payment_mode")
    public String paymentMode;
    @SerializedName("likes")
    public int likes;
    /**
     * Holds the value of the "is_signin" key despite the field name, and is copied unchanged to
     * CourseInfo.isSignUp.
     */
    @SerializedName("is_signin")
    public boolean isSignUp;
    @SerializedName("is_comment")
    public boolean isComment;// 已评论
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("create_time_ts")
    public int createTimeTs;
    @SerializedName("course_id")
    public int courseId;
    @SerializedName("lecturer")
    public String lecturer;
    @SerializedName("course_video")
    public List<SCourseVideo> videoList;
    @SerializedName("live")
    public SCourseVideo liveVideo;
    @SerializedName("recommend")
    public List<SCourseRecommend> recommendList;
    @SerializedName("service_domain")
    public String serviceDomain;

    /**
     * Read as a long so that toCourseInfo's multiplication by 1000 happens in long arithmetic; for
     * example, 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
     */
    @SerializedName("now_ts")
    public long serverTime;


    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either case falls back to the fixed
     * lecturer name after the same prefix.
     */
    public String setTeacherName() {
        return TextUtils.isEmpty(teacherName) ? "主讲：学友堂" : "主讲：" + teacherName;
    }

    /**
     * A count of 12 yields "12人报名"; an unset count yields "0人报名".
     */
    public String setJoinNumber() {
        return numbers + "人报名";
    }

    public CourseInfo toCourseInfo() {
        CourseInfo courseInfo = new CourseInfo();
        // courseId fills both id and courseId on the model.
        courseInfo.id = courseId;
        courseInfo.roomId = chatRoomId;
        courseInfo.serviceDomain = serviceDomain;
        courseInfo.image = image;
        courseInfo.isBuy = isBuy;
        courseInfo.price = price;
        courseInfo.intro = intro;
        courseInfo.numbers = numbers;
        courseInfo.courseId = courseId;
        courseInfo.title = title;
        courseInfo.teacherAssess = teacherAssess;
        courseInfo.teacherName = teacherName;
        courseInfo.screenshot = screenshot;
        courseInfo.teacherIntro = teacherIntro;
        courseInfo.teacherAvatarUrl = teacherImage;
        courseInfo.paymentMode = paymentMode;
        courseInfo.teacherId = teacherUid;
        courseInfo.teacher_motto = teacherMotto;
        courseInfo.likes = likes;
        courseInfo.isSignUp = isSignUp;
        courseInfo.isComment = isComment;
        courseInfo.serverTime = serverTime*1000;

        // A response lacking "live" leaves courseInfo.liveVideo at whatever CourseInfo defaults
        // to.
        if (liveVideo != null) {
            courseInfo.liveVideo = liveVideo.toCourseVideo();
        }
        // A null or empty list leaves courseInfo.videoList at CourseInfo's default rather than
        // setting an empty list; otherwise each element is converted in its original order.
        if (videoList != null && videoList.size() > 0) {
            courseInfo.videoList = new ArrayList<>();
            for (SCourseVideo sCourseVideo : videoList) {
                courseInfo.videoList.add(sCourseVideo.toCourseVideo());
            }
        }
        // Follows the same rule as the video list: recommendations are only set when at least one
        // entry is present.
        if (recommendList != null && recommendList.size() > 0) {
            courseInfo.recommendList = new ArrayList<>();
            for (SCourseRecommend sCourseRecommend : recommendList) {
                courseInfo.recommendList.add(sCourseRecommend.toCourseRecommend());
            }
        }
        return courseInfo;
    }
}
