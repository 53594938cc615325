/*
 * Carries a video's name and url between Android components as a Parcelable.
 */
package com.weltario.bang.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video to play: its name (shown as the title) and its address.
 */
public class Video implements Parcelable {

    public String name;
    public String url;

    public Video(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, name then url. Changing one order
     * without the other would swap the two values.
     */
    protected Video(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds Video objects from a
     * parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
