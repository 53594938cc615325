/*
 * A Parcelable value object that carries a video screen's state, purchase flags, status code,
 * playback position and URL, plus the report fields that CourseVideoView fills before each upload.
 * The event constants are distinct bits (1, 2, 4, 8), and the status codes are the consecutive
 * values 0x800 to 0x802.
 */
package com.zentania.android.player.video;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoStatus implements Parcelable {
    public static final int EVENT_OPEN = 1;
    public static final int EVENT_PLAY = (EVENT_OPEN << 1);
    public static final int EVENT_BUFFER_END = (EVENT_OPEN << 2);
    public static final int EVENT_COMPLETE = (EVENT_OPEN << 3);

    public static final int STATUS_BEFORE_TRIAL = 0x800;
    public static final int STATUS_NORMAL = 0x801;
    public static final int STATUS_TRIAL_ENDED = 0x802;

    public static final Creator<VideoStatus> CREATOR = new Creator<VideoStatus>() {
        @Override
        public VideoStatus createFromParcel(Parcel source) {
            return new VideoStatus(source);
        }

        @Override
        public VideoStatus[] newArray(int size) {
            return new VideoStatus[size];
        }
    };
    /**
     * Screen selector read by CourseVideoView.updateStatus; it starts at 0, which hides the video.
     */
    public int state = 0;
    public Bundle extras;
    public boolean isBought;
    public boolean isSubscribed;
    public int statusCode; //播放状态码
    public int courseFlag;
    public long timestamp; //视频播放位置
    public String videoUrl; //视频播放地址
    public int reportType; //点播打点上报类型
    public long bufferStartTime; //缓冲开始时间
    public long bufferEndTime; //缓冲结束时间
    public double bandwidthKbps; //下载速率 kbps

    public VideoStatus() {
        extras = new Bundle();
    }

    /**
     * Stored under "data", the key the view reads the CourseCatalog from; returns this for
     * chaining.
     */
    public VideoStatus setData(Parcelable data) {
        extras.putParcelable("data", data);
        return this;
    }

    /**
     * Switches to STATUS_TRIAL_ENDED only when courseFlag equals 0x400 and returns whether it did;
     * markTrialEnded makes the same switch unconditionally.
     */
    public boolean markEnded() {
        boolean succeed = false;

        if (courseFlag == 0x400) {
            statusCode = STATUS_TRIAL_ENDED;
            succeed = true;
        }
        return succeed;
    }

    public boolean markTrialEnded() {
        statusCode = STATUS_TRIAL_ENDED;
        return true;
    }

    public boolean isPurchased() {
        return isBought || isSubscribed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields are written in the order the parcel constructor reads them; the buffer times and
     * bandwidth are not written, so a copy rebuilt from a parcel holds zero for them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeBundle(this.extras);
        dest.writeByte(isBought ? (byte) 1 : (byte) 0);
        dest.writeByte(isSubscribed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.statusCode);
        dest.writeInt(this.courseFlag);
        dest.writeLong(this.timestamp);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.reportType);
    }

    protected VideoStatus(Parcel in) {
        this.state = in.readInt();
        // Passes this class's loader so that the parcelable stored in extras can be rebuilt.
        this.extras = in.readBundle(VideoStatus.class.getClassLoader());
        this.isBought = in.readByte() != 0;
        this.isSubscribed = in.readByte() != 0;
        this.statusCode = in.readInt();
        this.courseFlag = in.readInt();
        this.timestamp = in.readLong();
        this.videoUrl = in.readString();
        this.reportType = in.readInt();
    }
}
