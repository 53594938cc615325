/*
 * Gson-mapped course entry. "course_id", "payment_mode" and "is_signin" are renamed to id, payType
 * and isSignUp, and the other fields use their own names as JSON keys.
 */
package com.zentania.android.home.pojo;

import com.google.gson.annotations.SerializedName;

public class TalkShow {

    @SerializedName("course_id")
    public String id;                        // 课程 ID
    public String title;                     // 课程标题
    public String image;                     // 课程图片
    @SerializedName("payment_mode")
    public String payType;                   // 课程价格类型
    public String url;                       // 课程信息链接
    public String lecturer;                  // 讲师名字
    public String intro;
    @SerializedName("is_signin")
    public boolean isSignUp;                // 是否已报名
    /**
     * Price and sign-up count are ints, so a missing key leaves them at 0.
     */
    public int price;                 // 课程价格的值
    public int numbers;                      // 报名人数
}
