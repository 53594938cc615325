/*
 * Models one video lesson as parsed by Gson, including its live link, start and end times, view
 * count and teacher list. The course and its nested Teacher are both Parcelable. parseToVideoList
 * turns a list of courses into Video objects. Each Video's address is built from the live id with
 * a format template rather than taken from the live URL field.
 */
package com.weltario.bang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：视频课程
 */
public class VideoCourse implements Parcelable {

    /**
     * getVideoUrl fills the single %s placeholder with liveId.
     */
    public static final String URL_VIDEO = "http://vod.video.example/data/%s.flv";

    /**直播状态：等待开始*/
    public static final int STATUS_WAITING = 1;
    /** 直播状态： 直播中*/
    public static final int STATUS_TEACHING = 2;
    /** 直播状态： 直播结束*/
    public static final int STATUS_END = 3;

    public int id;

    @SerializedName("screenshot")
    public String screenShot;

    public String title;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("real_start_time")
    public String realStartTime;

    public String intro;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("live_id")
    public String liveId;

    @SerializedName("hits")
    public int clickCount;

    public List<Teacher> teachers;

    @SerializedName("live_url")
    public String liveUrl;

    /**
     * String.format renders a null liveId as the text "null", so the result is only meaningful
     * once liveId is set.
     */
    public String getVideoUrl() {
        return String.format(URL_VIDEO, liveId);
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public static class Teacher implements Parcelable {
        public int id;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }

        /**
         * This is the only constructor, and it reads id then name, the same order writeToParcel
         * uses.
         */
        protected Teacher(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<Teacher> CREATOR = new Creator<Teacher>() {
            @Override
            public Teacher createFromParcel(Parcel source) {
                return new Teacher(source);
            }

            @Override
            public Teacher[] newArray(int size) {
                return new Teacher[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here differs from the declaration order, with id and clickCount after
        // the strings; the Parcel constructor mirrors this exact order.
        dest.writeString(this.screenShot);
        dest.writeString(this.title);
        dest.writeString(this.startTime);
        dest.writeString(this.realStartTime);
        dest.writeString(this.intro);
        dest.writeString(this.endTime);
        dest.writeString(this.liveId);
        dest.writeString(this.liveUrl);
        dest.writeInt(this.id);
        dest.writeInt(this.clickCount);
        // A marker byte goes before the list so that a null teacher list is restored as null
        // rather than as an empty list.
        if (teachers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(teachers);
        }
    }

    protected VideoCourse(Parcel in) {
        this.screenShot = in.readString();
        this.title = in.readString();
        this.startTime = in.readString();
        this.realStartTime = in.readString();
        this.intro = in.readString();
        this.endTime = in.readString();
        this.liveId = in.readString();
        this.liveUrl = in.readString();
        this.id = in.readInt();
        this.clickCount = in.readInt();
        if (in.readByte() == 1) {
            teachers = new ArrayList<Teacher>();
            // readList appends into the fresh list and uses Teacher's class loader to recreate
            // each element.
            in.readList(teachers, Teacher.class.getClassLoader());
        } else {
            teachers = null;
        }
    }

    public static final Creator<VideoCourse> CREATOR = new Creator<VideoCourse>() {
        @Override
        public VideoCourse createFromParcel(Parcel source) {
            return new VideoCourse(source);
        }

        @Override
        public VideoCourse[] newArray(int size) {
            return new VideoCourse[size];
        }
    };

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it returns one
     * Video per course in the same order, so three courses give three videos.
     */
    public static ArrayList<Video> parseToVideoList(List<VideoCourse> list) {
        ArrayList<Video> videos = null;
        if (list != null && list.size() > 0) {
            videos = new ArrayList<>();

            for (VideoCourse v : list) {
                videos.add(v.toVideo());
            }
        }
        return videos;
    }

    /**
     * Pairs the title with the address built from liveId; liveUrl is not used here.
     */
    private Video toVideo() {
        return new Video(title, getVideoUrl());
    }
}
