package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school as the server describes it; the detail kinds (preschool, other schools) extend it.
 * The type (School.TYPE_*) tells which detail page shows it.
 */
public class SSchool implements Parcelable {

    public int id;
    public String name;
    public int type;

    public SSchool() {
    }

    /** Subclasses read their own fields after these, in the order they write them. */
    protected SSchool(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSchool> CREATOR = new Creator<SSchool>() {
        @Override
        public SSchool createFromParcel(Parcel in) {
            return new SSchool(in);
        }

        @Override
        public SSchool[] newArray(int size) {
            return new SSchool[size];
        }
    };
}
