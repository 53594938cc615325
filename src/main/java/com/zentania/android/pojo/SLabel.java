/*
 * A subscribable label read from JSON and passed between Android components as a Parcelable. Only
 * id, name and isSubscribed are written to the parcel and read back, in that order. isChanged is
 * not parcelled, so it comes back false.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SLabel implements Parcelable {
    public int id;
    public String name;
    /**
     * The JSON key default fills isSubscribed.
     */
    @SerializedName("default")
    public boolean isSubscribed;//是否订阅了这些标签

    public boolean isChanged;//标签是否改变

    public SLabel() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other corrupts the values read.
     */
    protected SLabel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        isSubscribed = in.readByte() != 0;
    }

    public static final Creator<SLabel> CREATOR = new Creator<SLabel>() {
        @Override
        public SLabel createFromParcel(Parcel in) {
            return new SLabel(in);
        }

        @Override
        public SLabel[] newArray(int size) {
            return new SLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
    }
}
