/*
 * Gson holder for a course video or live session, with timestamps in seconds. toCourseVideo
 * converts it to the CourseVideo model in milliseconds, and equality depends on the video id
 * alone.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.model.CourseVideo;

public class SCourseVideo{
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("start_time_ts")
    public long startTime;
    @SerializedName("end_time_ts")
    public long endTime;
    @SerializedName("real_start_time_ts")
    public long realStartTime;
    public String title;
    @SerializedName("course_video_id")
    public int id;
    @SerializedName("can_play")
    public boolean isCanPlay;
    @SerializedName("live_id")
    public String liveId;
    @SerializedName("live_url")
    public String liveUrl;

    /**
     * Two videos with the same course_video_id are equal whatever their other fields; instanceof
     * already rejects null.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof SCourseVideo && ((SCourseVideo) o).id == this.id)
            return true;
        return false;
    }

    public CourseVideo toCourseVideo(){
        CourseVideo courseVideo = new CourseVideo();
        // Seconds to milliseconds in long arithmetic: 1600000000 becomes 1600000000000, and the
        // same applies to the other two times.
        courseVideo.startTime = startTime * 1000;
        courseVideo.videoUrl = videoUrl;
        courseVideo.title = title;
        courseVideo.id = id;
        courseVideo.isCanPlay = isCanPlay;
        courseVideo.realStartTime = realStartTime*1000;
        courseVideo.endTime = endTime*1000;
        courseVideo.liveId = liveId;
        courseVideo.liveUrl = liveUrl;
        return courseVideo;
    }
}
