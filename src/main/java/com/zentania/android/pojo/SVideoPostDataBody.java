/*
 * Builds the payload of one video playback report from a VideoStatus: the Base64-encoded video
 * URL, the device IP, the video type, the download speed and an action name chosen by event type,
 * plus a start or buffer time for some events.
 */
package com.zentania.android.pojo;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.classroom.model.CourseCatalog;
import com.zentania.android.player.video.VideoStatus;
import com.evnera.develop.net.PlayerControl;

import java.io.UnsupportedEncodingException;

public class SVideoPostDataBody {

    @SerializedName("streamid")

    public String streamId;

    public String url;

    @SerializedName("sip")
    public String ipAddress;

    @SerializedName("clientos")
    public String clientos;

    @SerializedName("videotype")
    public String videoType;

    @SerializedName("download_speed")
    public String downLoadSpeed;

    @SerializedName("buffertime")
    public String bufferTime;

    public String action;

    @SerializedName("starttime")
    public String startTime;

    /**
     * Fields left unset stay null. For example, startTime is set only for EVENT_PLAY, bufferTime
     * only for EVENT_BUFFER_END with a positive duration, and other report types leave action
     * null.
     */
    public SVideoPostDataBody(@NonNull VideoStatus status) {
        if (!TextUtils.isEmpty(status.videoUrl)) {
            this.url = encode(status.videoUrl);
        }
        this.ipAddress = PlayerControl.getIpAddress(true);
        this.clientos = "android";

        if (status.extras != null) {
            // When extras exist they must hold a CourseCatalog under "data"; a type of 2 is
            // reported as live and any other type as video.
            CourseCatalog catalog = status.extras.getParcelable("data");
            this.videoType = catalog.type == 2 ? "live" : "video";
        }

        // Divides the bandwidth by 1024 and truncates, so 3000 kbps gives 2 and is sent as "2.0";
        // anything under 1024 gives 0 and leaves the speed unset.
        int value = (int) (status.bandwidthKbps / 1024d);
        if (value > 0) {
            this.downLoadSpeed = String.valueOf((double) value);
        }
        switch (status.reportType) {
            case VideoStatus.EVENT_OPEN:
                this.action = "loadplayer";
                break;
            case VideoStatus.EVENT_PLAY:
                this.action = "startplay";
                this.startTime = String.valueOf(System.currentTimeMillis());
                break;
            case VideoStatus.EVENT_BUFFER_END:
                this.action = "buffering";
                // The duration is bufferEndTime minus bufferStartTime in whatever unit VideoStatus
                // records them; zero or negative durations are not sent.
                long duration = status.bufferEndTime - status.bufferStartTime;
                if (duration > 0) {
                    this.bufferTime = String.valueOf(duration);
                }
                break;
            case VideoStatus.EVENT_COMPLETE:
                this.action = "stopplay";
        }
    }

    /**
     * Returns the URL-safe, unwrapped Base64 of the UTF-8 bytes, or the input unchanged when it is
     * null or empty.
     */
    protected String encode(String string) {
        try {
            if (!TextUtils.isEmpty(string)) {
                string = Base64.encodeToString(string.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }
}
