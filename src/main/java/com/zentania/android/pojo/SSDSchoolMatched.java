/*
 * Parcelable record for a school matched with the one being viewed. writeToParcel and the Parcel
 * constructor must handle logo, id, type and name in the same order, because a Parcel is read back
 * by position.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SSDSchoolMatched implements Parcelable {

    public String logo;
    public int id;
    public int type;
    public String name;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logo);
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    public SSDSchoolMatched() {
    }

    protected SSDSchoolMatched(Parcel in) {
        this.logo = in.readString();
        this.id = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android uses this creator to rebuild single instances and arrays when this object is read
     * back from a Parcel.
     */
    public static final Parcelable.Creator<SSDSchoolMatched> CREATOR = new Parcelable.Creator<SSDSchoolMatched>() {
        public SSDSchoolMatched createFromParcel(Parcel source) {
            return new SSDSchoolMatched(source);
        }

        public SSDSchoolMatched[] newArray(int size) {
            return new SSDSchoolMatched[size];
        }
    };
}
