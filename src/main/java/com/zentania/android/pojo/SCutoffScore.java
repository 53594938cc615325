/*
 * Score record with id, year, score text and ranking that passes between components as a
 * Parcelable. writeToParcel and the Parcel constructor use the same order: int, int, string, int.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SCutoffScore implements Parcelable {
    public int id;
    public int year;
    public String score;
    public int ranking;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.year);
        dest.writeString(this.score);
        dest.writeInt(this.ranking);
    }

    public SCutoffScore() {
    }

    /**
     * Must read in the order writeToParcel wrote; adding a field means adding it at the same
     * position in both.
     */
    protected SCutoffScore(Parcel in) {
        this.id = in.readInt();
        this.year = in.readInt();
        this.score = in.readString();
        this.ranking = in.readInt();
    }

    public static final Parcelable.Creator<SCutoffScore> CREATOR = new Parcelable.Creator<SCutoffScore>() {
        @Override
        public SCutoffScore createFromParcel(Parcel source) {
            return new SCutoffScore(source);
        }

        @Override
        public SCutoffScore[] newArray(int size) {
            return new SCutoffScore[size];
        }
    };
}
