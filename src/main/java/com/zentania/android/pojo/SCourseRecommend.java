/*
 * Gson data holder for a recommended course. toCourseRecommend copies every field one to one into
 * CourseRecommend, whose payment mode and create time fields use snake_case names.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SCourseRecommend {
    @SerializedName("lecturer")
    public String lecturer;
    @SerializedName("image")
    public String image;
    @SerializedName("course_id")
    public int courseId;
    @SerializedName("intro")
    public String intro;
    @SerializedName("likes")
    public int likes;
    @SerializedName("payment_mode")
    public String paymentMode;
    @SerializedName("title")
    public String title;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("price")
    public int price;
    @SerializedName("numbers")
    public int numbers;

    /**
     * Each call returns a new CourseRecommend, and the string fields are shared by reference. Both
     * the audio article and the course detail use this to build their recommendation rows.
     */
    public CourseRecommend toCourseRecommend() {
        CourseRecommend courseRecommend = new CourseRecommend();
        courseRecommend.lecturer = lecturer;
        courseRecommend.image = image;
        courseRecommend.courseId = courseId;
        courseRecommend.intro = intro;
        courseRecommend.likes = likes;
        courseRecommend.payment_mode = paymentMode;
        courseRecommend.title = title;
        courseRecommend.create_time = createTime;
        courseRecommend.price = price;
        courseRecommend.numbers = numbers;
        return courseRecommend;
    }
}
