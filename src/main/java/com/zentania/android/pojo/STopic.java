/*
 * Topic tag with an id and a name that Android can pass between components in a Parcel.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class STopic implements Parcelable {

    public int id;
    public String name;

    public STopic() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reads id then name, the same order writeToParcel writes them, so the two methods must stay
     * in step.
     */
    protected STopic(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Parcelable factory that Android uses to rebuild topics and topic arrays.
     */
    public static final Creator<STopic> CREATOR = new Creator<STopic>() {
        @Override
        public STopic createFromParcel(Parcel source) {
            return new STopic(source);
        }

        @Override
        public STopic[] newArray(int size) {
            return new STopic[size];
        }
    };
}
