/*
 * Gson data holder for an upcoming course and has no behaviour. teacher_uid and lecturerimg have
 * no annotation, so they match JSON keys by their exact field names.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SClassRoomFutureCourse {
    @SerializedName("image")
    public String image;
    @SerializedName("lecturer")
    public String lecturer;
    @SerializedName("price")
    public int price;
    @SerializedName("numbers")
    public int numbers;
    @SerializedName("payment_mode")
    public String paymentMode;
    @SerializedName("title")
    public String title;
    @SerializedName("course_id")
    public int courseId;
    @SerializedName("start_time_ts")
    public long startTimeTs;
    
    public String teacher_uid;
    public String lecturerimg;
}
