/*
 * Holds a thread author's verification details as Gson maps them from JSON, with two nested
 * Parcelable types: a list of VCardHot entries and one SchoolInfo. ThreadContentVerify writes its
 * seven strings, then the list with writeList, then the school info with writeParcelable. The
 * Parcel constructor reads them back in that order, passing each nested class's class loader so
 * the framework can locate their CREATOR fields. Each nested class repeats the same write/read
 * pairing on its own fields.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThreadContentVerify implements Parcelable {

    public String vtype;

    public String vtype2;

    public String role;

    @SerializedName("sub_role")
    public String subRole;

    public String intro;

    public String rname;

    public String selfindex;

    /**
     * Has no SerializedName, so Gson matches the JSON key "hot_thread" by the field name itself;
     * the other unannotated fields are matched the same way.
     */
    public List<VCardHot> hot_thread;

    @SerializedName("schinfo")
    public SchoolInfo schoolInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vtype);
        dest.writeString(this.vtype2);
        dest.writeString(this.role);
        dest.writeString(this.subRole);
        dest.writeString(this.intro);
        dest.writeString(this.rname);
        dest.writeString(this.selfindex);
        dest.writeList(this.hot_thread);
        // writeParcelable records the SchoolInfo class name ahead of its fields, which lets
        // readParcelable in the Parcel constructor rebuild the right type.
        dest.writeParcelable(this.schoolInfo, flags);
    }

    public ThreadContentVerify() {
    }

    protected ThreadContentVerify(Parcel in) {
        this.vtype = in.readString();
        this.vtype2 = in.readString();
        this.role = in.readString();
        this.subRole = in.readString();
        this.intro = in.readString();
        this.rname = in.readString();
        this.selfindex = in.readString();
        // readList only appends into an existing list, so one is created first. After unparceling,
        // hot_thread is therefore always a list object rather than null.
        this.hot_thread = new ArrayList<VCardHot>();
        in.readList(this.hot_thread, VCardHot.class.getClassLoader());
        this.schoolInfo = in.readParcelable(SchoolInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ThreadContentVerify> CREATOR = new Parcelable.Creator<ThreadContentVerify>() {
        @Override
        public ThreadContentVerify createFromParcel(Parcel source) {
            return new ThreadContentVerify(source);
        }

        @Override
        public ThreadContentVerify[] newArray(int size) {
            return new ThreadContentVerify[size];
        }
    };

    /**
     * One hot-thread entry holding tid and subject, both strings, parceled in that order.
     */
    public static class VCardHot implements Parcelable {
        public String tid;

        public String subject;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tid);
            dest.writeString(this.subject);
        }

        public VCardHot() {
        }

        protected VCardHot(Parcel in) {
            this.tid = in.readString();
            this.subject = in.readString();
        }

        public static final Parcelable.Creator<VCardHot> CREATOR = new Parcelable.Creator<VCardHot>() {
            @Override
            public VCardHot createFromParcel(Parcel source) {
                return new VCardHot(source);
            }

            @Override
            public VCardHot[] newArray(int size) {
                return new VCardHot[size];
            }
        };
    }

    /**
     * School record whose schid is written first as a long, followed by the image and name
     * strings. Its Parcel constructor must read them in that same order.
     */
    public static class SchoolInfo implements Parcelable {

        public long schid;

        public String schimg;

        public String schname;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.schid);
            dest.writeString(this.schimg);
            dest.writeString(this.schname);
        }

        public SchoolInfo() {
        }

        protected SchoolInfo(Parcel in) {
            this.schid = in.readLong();
            this.schimg = in.readString();
            this.schname = in.readString();
        }

        public static final Parcelable.Creator<SchoolInfo> CREATOR = new Parcelable.Creator<SchoolInfo>() {
            @Override
            public SchoolInfo createFromParcel(Parcel source) {
                return new SchoolInfo(source);
            }

            @Override
            public SchoolInfo[] newArray(int size) {
                return new SchoolInfo[size];
            }
        };
    }
}
