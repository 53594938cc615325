package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情接口的"recmd"：相关标签组、相关帖子和关联学校id
 */
public class ThreadRecommend implements Parcelable {

    public TagGroup taggroup;
    public List<RecommendThread> list;
    public List<String> school;

    public ThreadRecommend() {
    }

    protected ThreadRecommend(Parcel in) {
        taggroup = in.readParcelable(TagGroup.class.getClassLoader());
        list = in.createTypedArrayList(RecommendThread.CREATOR);
        school = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(taggroup, flags);
        dest.writeTypedList(list);
        dest.writeStringList(school);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThreadRecommend> CREATOR = new Creator<ThreadRecommend>() {
        @Override
        public ThreadRecommend createFromParcel(Parcel in) {
            return new ThreadRecommend(in);
        }

        @Override
        public ThreadRecommend[] newArray(int size) {
            return new ThreadRecommend[size];
        }
    };

    public static class TagGroup implements Parcelable {
        public String name;
        public int gid;

        public TagGroup() {
        }

        protected TagGroup(Parcel in) {
            name = in.readString();
            gid = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(gid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TagGroup> CREATOR = new Creator<TagGroup>() {
            @Override
            public TagGroup createFromParcel(Parcel in) {
                return new TagGroup(in);
            }

            @Override
            public TagGroup[] newArray(int size) {
                return new TagGroup[size];
            }
        };
    }

    public static class RecommendThread implements Parcelable {
        public int type;
        public String title;
        public int tid;
        public long ctime;

        public RecommendThread() {
        }

        protected RecommendThread(Parcel in) {
            type = in.readInt();
            title = in.readString();
            tid = in.readInt();
            ctime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeInt(tid);
            dest.writeLong(ctime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RecommendThread> CREATOR = new Creator<RecommendThread>() {
            @Override
            public RecommendThread createFromParcel(Parcel in) {
                return new RecommendThread(in);
            }

            @Override
            public RecommendThread[] newArray(int size) {
                return new RecommendThread[size];
            }
        };
    }
}
