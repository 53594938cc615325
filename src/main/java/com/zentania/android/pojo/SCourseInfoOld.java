/*
 * Older course record that Gson fills and that passes between Android components as a Parcelable.
 * It extends EmptySearchData so it can also appear as search data. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order and types, and CREATOR rebuilds
 * instances through that constructor. getRoomJId builds a chat-room address from roomId and
 * serviceDomain.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.ui.search.data.EmptySearchData;

import java.util.ArrayList;
import java.util.List;

public class SCourseInfoOld extends EmptySearchData implements Parcelable {
    /**
     * searchType, teacher_uid, isComment and serviceDomain are not written to the parcel. After a
     * round trip they hold their defaults, and searchType holds 0 from its initializer.
     */
    public int searchType = 0;
    @SerializedName("chat_room_id")
    public String roomId;
    public String image;
    @SerializedName("is_buy")
    public boolean isBuy;
    public int price;
    public String intro;
    public int numbers;
    public int course_id;
    public int id;
    public String group;
    public boolean is_like;
    public String title;

    public String teacher_assess;
    public String teacher_name;
    /**
     * JSON "teacher_hot" is stored here as popularity.
     */
    @SerializedName("teacher_hot")
    public int popularity;

    public String screenshot;
    public int views;
    public String teacher_intro;
    @SerializedName("teacher_image")
    public String teacherAvatarUrl;
    public String payment_mode;
    public int teacher_id;
    public int teacher_uid;
    public int hits;
    public String live_id;
    public String teacher_motto;
    public int likes;
    @SerializedName("is_signin")
    public boolean isSignUp;
    @SerializedName("start_time")
    public String startTime;// 开始时间
    @SerializedName("real_start_time")
    public String realStartTime;// 实际开始时间

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("create_time")
    public String createTime;
    @SerializedName("is_comment")
    public boolean isComment;
    @SerializedName("can_play")
    public boolean isCanPlay;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("service_domain")
    public String serviceDomain;
    @SerializedName("recommend")
    public List<CourseRecommend> recommendList;

    public String getRoomJId() {
        return roomId + "@" + serviceDomain + ".portal.example";
    }

    /**
     * No-argument constructor for Gson and direct creation.
     */
    public SCourseInfoOld() {
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.image);
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        dest.writeInt(this.price);
        dest.writeString(this.intro);
        dest.writeInt(this.numbers);
        dest.writeInt(this.course_id);
        dest.writeInt(this.id);
        dest.writeString(this.group);
        dest.writeByte(this.is_like ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.teacher_assess);
        dest.writeString(this.teacher_name);
        dest.writeInt(this.popularity);
        dest.writeString(this.screenshot);
        dest.writeInt(this.views);
        dest.writeString(this.teacher_intro);
        dest.writeString(this.teacherAvatarUrl);
        dest.writeString(this.payment_mode);
        dest.writeInt(this.teacher_id);
        dest.writeInt(this.hits);
        dest.writeString(this.live_id);
        dest.writeString(this.teacher_motto);
        dest.writeInt(this.likes);
        dest.writeByte(this.isSignUp ? (byte) 1 : (byte) 0);
        dest.writeString(this.startTime);
        dest.writeString(this.realStartTime);
        dest.writeString(this.endTime);
        dest.writeString(this.createTime);
        dest.writeByte(this.isCanPlay ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoUrl);
        // writeList writes each element through Parcel.writeValue, so CourseRecommend must be a
        // type Parcel can write.
        dest.writeList(this.recommendList);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any shift misreads every later
     * field.
     */
    protected SCourseInfoOld(Parcel in) {
        this.roomId = in.readString();
        this.image = in.readString();
        this.isBuy = in.readByte() != 0;
        this.price = in.readInt();
        this.intro = in.readString();
        this.numbers = in.readInt();
        this.course_id = in.readInt();
        this.id = in.readInt();
        this.group = in.readString();
        this.is_like = in.readByte() != 0;
        this.title = in.readString();
        this.teacher_assess = in.readString();
        this.teacher_name = in.readString();
        this.popularity = in.readInt();
        this.screenshot = in.readString();
        this.views = in.readInt();
        this.teacher_intro = in.readString();
        this.teacherAvatarUrl = in.readString();
        this.payment_mode = in.readString();
        this.teacher_id = in.readInt();
        this.hits = in.readInt();
        this.live_id = in.readString();
        this.teacher_motto = in.readString();
        this.likes = in.readInt();
        this.isSignUp = in.readByte() != 0;
        this.startTime = in.readString();
        this.realStartTime = in.readString();
        this.endTime = in.readString();
        this.createTime = in.readString();
        this.isCanPlay = in.readByte() != 0;
        this.videoUrl = in.readString();
        // Starts from a fresh list, so recommendList is never null after unparceling; a null list
        // that was written comes back empty.
        this.recommendList = new ArrayList<>();
        in.readList(this.recommendList, CourseRecommend.class.getClassLoader());
    }

    public static final Parcelable.Creator<SCourseInfoOld> CREATOR = new Parcelable.Creator<SCourseInfoOld>() {
        @Override
        public SCourseInfoOld createFromParcel(Parcel source) {
            return new SCourseInfoOld(source);
        }

        @Override
        public SCourseInfoOld[] newArray(int size) {
            return new SCourseInfoOld[size];
        }
    };
}
