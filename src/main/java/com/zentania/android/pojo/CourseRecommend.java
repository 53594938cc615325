/*
 * A recommended course passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move the same eleven fields in the same order, and CREATOR lets the platform
 * rebuild instances. Any field added to one side must be added to the other at the same position,
 * or later reads will be misaligned.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CourseRecommend implements Parcelable{
    public String lecturer;
    public int views;
    public String image;
    @SerializedName("course_id")
    public int courseId;
    public String intro;
    public int likes;
    public String payment_mode;
    public String title;
    public String create_time;
    public int price;
    public int numbers;


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lecturer);
        dest.writeInt(this.views);
        dest.writeString(this.image);
        dest.writeInt(this.courseId);
        dest.writeString(this.intro);
        dest.writeInt(this.likes);
        dest.writeString(this.payment_mode);
        dest.writeString(this.title);
        dest.writeString(this.create_time);
        dest.writeInt(this.price);
        dest.writeInt(this.numbers);
    }

    /**
     * Gson and normal code use this no-argument constructor.
     */
    public CourseRecommend() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected CourseRecommend(Parcel in) {
        this.lecturer = in.readString();
        this.views = in.readInt();
        this.image = in.readString();
        this.courseId = in.readInt();
        this.intro = in.readString();
        this.likes = in.readInt();
        this.payment_mode = in.readString();
        this.title = in.readString();
        this.create_time = in.readString();
        this.price = in.readInt();
        this.numbers = in.readInt();
    }

    /**
     * Android finds this static CREATOR by name when unparcelling.
     */
    public static final Parcelable.Creator<CourseRecommend> CREATOR = new Parcelable.Creator<CourseRecommend>() {
        @Override
        public CourseRecommend createFromParcel(Parcel source) {
            return new CourseRecommend(source);
        }

        @Override
        public CourseRecommend[] newArray(int size) {
            return new CourseRecommend[size];
        }
    };
}
