/*
 * Plain holder for a banner's title and detail; courseId stays 0 unless set.
 */
package com.zentania.android.model;

public class BannerVerticalMode {
    public String title;
    public String detail;
    public long courseId;

    public BannerVerticalMode(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
