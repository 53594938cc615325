/*
 * Wraps the res object of a thread response as a Parcelable. It writes the base result fields
 * first and then res as a nested parcelable. The Parcel constructor reads them back in that same
 * order, and CREATOR rebuilds instances.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseGetResult;

public class ThreadContentResult extends BaseGetResult {

    @SerializedName("res")
    public ThreadContentResResult resResult;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.resResult, 0);
    }

    public ThreadContentResult() {
    }

    /**
     * Reads the base fields before res, matching writeToParcel. res is rebuilt through its own
     * CREATOR, found with its class loader.
     */
    protected ThreadContentResult(Parcel in) {
        super(in);
        this.resResult = in.readParcelable(ThreadContentResResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<ThreadContentResult> CREATOR = new Parcelable
            .Creator<ThreadContentResult>() {
        @Override
        public ThreadContentResult createFromParcel(Parcel source) {
            return new ThreadContentResult(source);
        }

        @Override
        public ThreadContentResult[] newArray(int size) {
            return new ThreadContentResult[size];
        }
    };
}
