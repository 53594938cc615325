/*
 * Carries the values used to open a course between components as a Parcelable: course id, a
 * boolean flag, a status and a type. writeToParcel and the Parcel constructor must keep the same
 * field order, because values are read back by position.
 */
package com.zentania.android.course;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseParam implements Parcelable {
    public int courseId;
    public boolean flag;
    public int status;
    public int type;

    /**
     * This constructor fixes type to 2 and leaves status at 0. The no-arg constructor leaves all
     * four fields at their defaults.
     */
    public CourseParam(int courseId, boolean flag) {
        this.courseId = courseId;
        this.flag = flag;
        this.type = 2;

    }

    public CourseParam(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        // The boolean is written as a single byte, 1 or 0. It is read back with any nonzero byte
        // meaning true.
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<CourseParam> CREATOR = new Parcelable.Creator<CourseParam>() {
        @Override
        public CourseParam createFromParcel(Parcel source) {
            return new CourseParam(source);
        }

        @Override
        public CourseParam[] newArray(int size) {
            return new CourseParam[size];
        }
    };

    protected CourseParam(Parcel in) {
        this.courseId = in.readInt();
        this.flag = in.readByte() != 0;
        this.status = in.readInt();
        this.type = in.readInt();
    }


}
