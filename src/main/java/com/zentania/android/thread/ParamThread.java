/*
 * Parcelable argument object that names a thread by id, with an optional title and a flag that
 * starts at MODE_ONE, so it can travel in an Intent extra and be rebuilt on the receiving side.
 */
package com.zentania.android.thread;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamThread implements Parcelable {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public long threadId;
    public String title;
    public int flag = MODE_ONE;

    public ParamThread(long threadId) {
        this.threadId = threadId;
    }

    /**
     * Reads the fields in the same sequence writeToParcel writes them (long, string, int);
     * reordering only one side would misread every value after the change.
     */
    protected ParamThread(Parcel in) {
        this.threadId = in.readLong();
        this.title = in.readString();
        this.flag = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.threadId);
        dest.writeString(this.title);
        dest.writeInt(this.flag);
    }

    public static final Creator<ParamThread> CREATOR = new Creator<ParamThread>() {
        @Override
        public ParamThread createFromParcel(Parcel in) {
            return new ParamThread(in);
        }

        @Override
        public ParamThread[] newArray(int size) {
            return new ParamThread[size];
        }
    };
}
