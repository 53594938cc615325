/*
 * Parcelable forum reference made of a name and a numeric id. writeToParcel writes the name and
 * then the id, and the Parcel constructor reads them back in that same order. The two must stay in
 * step for the forum inside SPreschool's parcel to round-trip.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SPreschoolForum implements Parcelable
{
    public String name;
    public int id;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.name);
        dest.writeInt(this.id);
    }

    public SPreschoolForum()
    {
    }

    protected SPreschoolForum(Parcel in)
    {
        this.name = in.readString();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<SPreschoolForum> CREATOR = new Parcelable.Creator<SPreschoolForum>()
    {
        @Override
        public SPreschoolForum createFromParcel(Parcel source)
        {
            return new SPreschoolForum(source);
        }

        @Override
        public SPreschoolForum[] newArray(int size)
        {
            return new SPreschoolForum[size];
        }
    };
}
