/*
 * Holds the two flags from a thread response's auths block and carries them as a Parcelable.
 * writeToParcel and the Parcel constructor handle the two ints in the same order, and CREATOR
 * rebuilds instances.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ThreadContentAuthority implements Parcelable {

    public int ifread;
    public int ifsaid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ifread);
        dest.writeInt(this.ifsaid);
    }

    public ThreadContentAuthority() {
    }

    /**
     * Reads ifread then ifsaid, matching the write order. Swapping either side would exchange the
     * two flags.
     */
    protected ThreadContentAuthority(Parcel in) {
        this.ifread = in.readInt();
        this.ifsaid = in.readInt();
    }

    public static final Parcelable.Creator<ThreadContentAuthority> CREATOR = new Parcelable
            .Creator<ThreadContentAuthority>() {
        @Override
        public ThreadContentAuthority createFromParcel(Parcel source) {
            return new ThreadContentAuthority(source);
        }

        @Override
        public ThreadContentAuthority[] newArray(int size) {
            return new ThreadContentAuthority[size];
        }
    };
}
