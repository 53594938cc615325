/*
 * A Parcelable holder for text-only share content (title, text, target URL and icon string) that
 * can be passed between Android components and later turned into a full ShareData through
 * toShareData.
 */
package com.zentania.android.component.share;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础分享数据,只能传递文本类型的分享
 */
public class BaseShareData implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor. Parceling a ShareData gives back a plain
     * BaseShareData, because ShareData does not override writeToParcel.
     */
    public static final Creator<BaseShareData> CREATOR = new Creator<BaseShareData>() {
        public BaseShareData createFromParcel(Parcel in) {
            return new BaseShareData(in);
        }

        public BaseShareData[] newArray(int size) {
            return new BaseShareData[size];
        }
    };
    /**
     * These four strings are the only state written to a Parcel; each may be null, which
     * Parcel.writeString and readString carry through.
     */
    public String title;
    public String text;
    public String targetUrl;
    public String icon;

    /**
     * Leaves every field null, for callers that fill the public fields directly.
     */
    public BaseShareData() {

    }

    /**
     * Reads title, text, targetUrl and icon in the same order writeToParcel writes them; changing
     * one order without the other would shift the values into the wrong fields.
     */
    protected BaseShareData(Parcel in) {
        title = in.readString();
        text = in.readString();
        targetUrl = in.readString();
        icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(targetUrl);
        dest.writeString(icon);
    }

    /**
     * Passes icon as the image URL of the five-argument ShareData.build, so an icon that is not an
     * http or https URL falls back to the bundled logo.
     */
    public ShareData toShareData(Context context) {
        return new ShareData().build(context, title, text, icon, targetUrl);
    }
}
