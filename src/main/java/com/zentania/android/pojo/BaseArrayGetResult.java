/*
 * Paging fields for list responses (total, skip, psize as pageSize, and page), made Parcelable so
 * they can be passed between components. The Parcel constructor reads the four ints in the order
 * writeToParcel writes them. A subclass that adds fields has to extend both methods in the same
 * order.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseArrayGetResult  implements Parcelable {
    public int total;
    public int skip;

    @SerializedName("psize")
    public int pageSize;
    public int page;

    public BaseArrayGetResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.skip);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.page);
    }

    protected BaseArrayGetResult(Parcel in) {
        this.total = in.readInt();
        this.skip = in.readInt();
        this.pageSize = in.readInt();
        this.page = in.readInt();
    }

    /**
     * createFromParcel always builds a BaseArrayGetResult, so a subclass needs its own CREATOR to
     * be rebuilt as itself.
     */
    public static final Creator<BaseArrayGetResult> CREATOR = new Creator<BaseArrayGetResult>() {
        @Override
        public BaseArrayGetResult createFromParcel(Parcel source) {
            return new BaseArrayGetResult(source);
        }

        @Override
        public BaseArrayGetResult[] newArray(int size) {
            return new BaseArrayGetResult[size];
        }
    };
}
