package com.zentania.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of a course: a recorded one (videoUrl) or the live one (liveUrl). Times are in
 * milliseconds. Two videos are the same when their ids are.
 */
public class CourseVideo implements Parcelable {

    public int id;
    public String title;
    public String videoUrl;
    public String liveId;
    public String liveUrl;
    public long startTime;
    public long endTime;
    public long realStartTime;
    public boolean isCanPlay;
    /** Set while this video is the one playing. */
    public boolean isPlaying;
    /** Set once this video was played to its end. */
    public boolean isPlayEnd;

    public CourseVideo() {
    }

    protected CourseVideo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        videoUrl = in.readString();
        liveId = in.readString();
        liveUrl = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        realStartTime = in.readLong();
        isCanPlay = in.readByte() != 0;
        isPlaying = in.readByte() != 0;
        isPlayEnd = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(videoUrl);
        dest.writeString(liveId);
        dest.writeString(liveUrl);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(realStartTime);
        dest.writeByte((byte) (isCanPlay ? 1 : 0));
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isPlayEnd ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseVideo> CREATOR = new Creator<CourseVideo>() {
        @Override
        public CourseVideo createFromParcel(Parcel in) {
            return new CourseVideo(in);
        }

        @Override
        public CourseVideo[] newArray(int size) {
            return new CourseVideo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof CourseVideo && ((CourseVideo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
