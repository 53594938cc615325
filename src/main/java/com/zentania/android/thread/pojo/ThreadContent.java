/*
 * Holds one floor of a thread as parsed from JSON through Gson field names, and turns it into the
 * flat list of view rows a thread screen shows. getThreadViewDataList attaches each message to
 * this floor and wraps the messages with an optional per-floor header, a footer and a divider.
 * Parcel support writes and reads the scalar fields, the message list and the verify object in one
 * fixed order.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.thread.viewholder.ThreadViewType;
import com.zentania.android.thread.viewholder.data.BaseContentData;
import com.zentania.android.thread.viewholder.data.HeaderData;
import com.zentania.android.thread.viewholder.data.ThreadContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子主体
 */

public class ThreadContent implements Parcelable {

    @SerializedName("tid")
    public String threadId;     // 帖子id

    @SerializedName("pid")
    public int commentId;
    @SerializedName("fid")
    public String forumId;

    public String author;       // 作者
    @SerializedName("authorid")
    public int authorId;        // 作者id
    public String subject;
    public String dateline;
    public int status;
    public int htmlon;
    /**
     * Drives row layout: floor 1 gets no per-floor header and a full-width divider, while any
     * other value gets a header row and a short divider.
     */
    public int floor;           // 楼层
    public String grade;
    @SerializedName("ifpraise")
    public int isPraised;       // 是否点赞
    public int praisenum;       // 点赞次数
    public String dateline2;
    public int ifreply;
    public int ifsecret;
    @SerializedName("vipgrade")
    public int vipLevel;
    public int vipscore;
    /**
     * Each message is itself a view row; getThreadViewDataList fills in its floor and
     * back-reference before adding it.
     */
    @SerializedName("message")
    public List<ThreadContentMessage> contentList;
    public ThreadContentVerify verify;
    /**
     * Not parceled; ThreadContentResResult sets this and authority before building rows, and the
     * footer row reads authority.
     */
    public boolean isCreator;
    public ThreadContentAuthority authority;

    /**
     * Returns an empty list when there are no messages, so a floor without content adds no rows at
     * all. Example: floor 3 with two messages yields header, message, message, footer and short
     * divider (five rows); floor 1 with two messages yields four rows, with a full divider and no
     * header.
     */
    public List<ThreadContentData> getThreadViewDataList() {
        List<ThreadContentData> threadContentData = new ArrayList<>();
        if (null != contentList && contentList.size() > 0) {
            if (floor != 1) // if is the threadCreator, use the threadInfoHeader
                threadContentData.add(HeaderData.create(this));
            for (ThreadContentMessage contentData : contentList) {
                // These are overwritten on the message objects at each call, so afterwards they
                // point at this floor.
                contentData.floor = floor;
                contentData.threadContent = this;
                threadContentData.add(contentData);
            }
            // The footer is an anonymous row that exposes this floor and its authority, read when
            // the row is asked rather than copied now.
            threadContentData.add(new BaseContentData(ThreadViewType.FOOTER) {
                @Override
                public ThreadContent getThreadContent() {
                    return ThreadContent.this;
                }

                @Override
                public ThreadContentAuthority getAuthority() {
                    return ThreadContent.this.authority;
                }
            });
            threadContentData.add(new BaseContentData(floor == 1 ? ThreadViewType.DIVIDER :
                    ThreadViewType.DIVIDER_SHORT));
        }

        return threadContentData;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.threadId);
        dest.writeInt(this.commentId);
        dest.writeString(this.forumId);
        dest.writeString(this.author);
        dest.writeInt(this.authorId);
        dest.writeString(this.subject);
        dest.writeString(this.dateline);
        dest.writeInt(this.status);
        dest.writeInt(this.htmlon);
        dest.writeInt(this.floor);
        dest.writeString(this.grade);
        dest.writeInt(this.isPraised);
        dest.writeInt(this.praisenum);
        dest.writeString(this.dateline2);
        dest.writeInt(this.ifreply);
        dest.writeInt(this.ifsecret);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.vipscore);
        dest.writeList(this.contentList);
        dest.writeParcelable(this.verify, flags);
    }

    public ThreadContent() {
    }

    protected ThreadContent(Parcel in) {
        this.threadId = in.readString();
        this.commentId = in.readInt();
        this.forumId = in.readString();
        this.author = in.readString();
        this.authorId = in.readInt();
        this.subject = in.readString();
        this.dateline = in.readString();
        this.status = in.readInt();
        this.htmlon = in.readInt();
        this.floor = in.readInt();
        this.grade = in.readString();
        this.isPraised = in.readInt();
        this.praisenum = in.readInt();
        this.dateline2 = in.readString();
        this.ifreply = in.readInt();
        this.ifsecret = in.readInt();
        this.vipLevel = in.readInt();
        this.vipscore = in.readInt();
        // A fresh list is created for readList to fill.
        this.contentList = new ArrayList<ThreadContentMessage>();
        in.readList(this.contentList, ThreadContentMessage.class.getClassLoader());
        this.verify = in.readParcelable(ThreadContentVerify.class.getClassLoader());
    }

    /**
     * Creator that Android uses to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ThreadContent> CREATOR = new Parcelable
            .Creator<ThreadContent>() {
        @Override
        public ThreadContent createFromParcel(Parcel source) {
            return new ThreadContent(source);
        }

        @Override
        public ThreadContent[] newArray(int size) {
            return new ThreadContent[size];
        }
    };
}
