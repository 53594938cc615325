/*
 * Gson model of one catalog entry from the server, turned into the app's CourseCatalog by
 * toCourseCatalog.
 */
package com.zentania.android.classroom.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.classroom.model.CourseCatalog;

public class SCourseCatalog {

    @SerializedName("cid")
    public long cid;

    @SerializedName("title")
    public String title;

    @SerializedName("stime_ts")
    public long stimeTs;

    @SerializedName("real_etime_ts")
    public long realEtimeTs;

    @SerializedName("real_stime_ts")
    public long realStimeTs;

    @SerializedName("url")
    public String url;

    @SerializedName("flag")
    public int flag;

    /**
     * Each of the three timestamps is scaled by 1000, so stime_ts 1700 gives startTime 1,700,000.
     * flag is copied unchanged into type, which CourseCatalog reads as its state code.
     */
    public CourseCatalog toCourseCatalog() {
        CourseCatalog courseCatalog = new CourseCatalog();
        courseCatalog.catalogId = cid;
        courseCatalog.title = title;
        courseCatalog.startTime = stimeTs * 1000;
        courseCatalog.realStartTime = realStimeTs * 1000;
        courseCatalog.realEndTime = realEtimeTs * 1000;
        courseCatalog.url = url;
        courseCatalog.type = flag;

        return courseCatalog;
    }
}
