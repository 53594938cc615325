/*
 * Envelope for a video playback report: fixed part, project, command and protocol ids, plus the OS
 * version, app version and device id filled at construction, with the event payload carried as a
 * string under "data".
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.weltario.bang.BangApplication;
import com.google.gson.annotations.SerializedName;
import com.weltario.bang.util.CacheUtils;

public class SVideoPostData {

    /**
     * Reads the device id through TelephonyManager, which requires the phone-state permission on
     * Android; the app version name comes from CacheUtils.
     */
    public SVideoPostData() {
        this.osVersion = Build.VERSION.RELEASE;
        this.version = CacheUtils.getVersionName(BangApplication.getInstance());
        TelephonyManager manager = (TelephonyManager) BangApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        this.imei = manager.getDeviceId();
    }

    @SerializedName("part_id")
    public @NonNull
    String partId = "103";

    @SerializedName("project_id")
    public @NonNull
    String projectId = "13";

    @SerializedName("cmd_id")
    public @NonNull
    String cmdId = "300";

    @SerializedName("os_type")
    public String osType = "Android";

    @SerializedName("os_version")
    public String osVersion;

    @SerializedName("ptl_version")
    public @NonNull
    String ptlVersion = "2";

    public String version;

    @SerializedName("guid")
    public String imei;


    @SerializedName("data")

    public String body;


}
