/*
 * Holds the invite-code state of the current user. update copies a server response object into the
 * public fields, and falls back to resetData when the response or its nested info is missing. The
 * Parcelable methods carry the same fields across Android component boundaries. The parcel write
 * and read sequences must list the fields in the same order and with the same types, because
 * Parcel data carries no field names.
 */
package com.weltario.bang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentania.android.pojo.SAnonymousUserInfoObj;

/**
 * 邀请码体系
 *
 */
public class UserAnonymousInfo implements Parcelable{
    /**
     * friendCount is not cleared by resetData, so it keeps its value after a reset.
     */
    public int friendCount;
    public int validCodeCount;//剩余有效的邀请码数量
    public int tweetCount;
    public int id;
    /** 是否分享 */
    public boolean isShared;
    public boolean isValid;//有效/无效
    /** 是否已受邀 */
    public boolean isInvited;
    /** 红点提醒数据 */
    public int noticeCount;

    public UserAnonymousInfo() {
    }

    /**
     * There are three cases. A null response clears everything. A response with entry but no
     * nested info clears, then sets only isValid, so entry 1 gives isValid true with isInvited
     * false and zero counts. A full response marks the user invited and copies each count. Integer
     * flags become booleans by comparing with 1, so any other value, such as 2, reads as false.
     */
    public void update(SAnonymousUserInfoObj info) {
        if(info == null){
            resetData();
        }else if(info.info == null){
            resetData();
            isValid = info.entry == 1;
        }else{
            isValid = info.entry == 1;
            isInvited = true;
            validCodeCount = info.info.notUsedCodeCount;
            tweetCount = info.info.tweetCount;
            friendCount = info.info.friendCount;
            id = info.info.id;
            isShared = info.info.isShared == 1;
            noticeCount = info.info.noticeCount;
        }
    }

    /**
     * Returns the fields to their defaults apart from the one noted on its field; update calls it
     * before applying an absent or partial response.
     */
    protected void resetData() {
        validCodeCount = 0;
        tweetCount = 0;
        id = 0;
        isShared = false;
        isValid = false;
        noticeCount = 0;
        isInvited = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 or 0, and the read constructor treats any
        // non-zero byte as true.
        dest.writeInt(this.validCodeCount);
        dest.writeInt(this.tweetCount);
        dest.writeInt(this.id);
        dest.writeByte(this.isShared ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInvited ? (byte) 1 : (byte) 0);
        dest.writeInt(this.noticeCount);
        dest.writeInt(this.friendCount);
    }

    /**
     * Must read in exactly the order writeToParcel writes, ending with friendCount; a new field
     * has to be appended at the same position in both.
     */
    protected UserAnonymousInfo(Parcel in) {
        this.validCodeCount = in.readInt();
        this.tweetCount = in.readInt();
        this.id = in.readInt();
        this.isShared = in.readByte() != 0;
        this.isValid = in.readByte() != 0;
        this.isInvited = in.readByte() != 0;
        this.noticeCount = in.readInt();
        this.friendCount = in.readInt();
    }

    public static final Creator<UserAnonymousInfo> CREATOR = new Creator<UserAnonymousInfo>() {
        @Override
        public UserAnonymousInfo createFromParcel(Parcel source) {
            return new UserAnonymousInfo(source);
        }

        @Override
        public UserAnonymousInfo[] newArray(int size) {
            return new UserAnonymousInfo[size];
        }
    };
}
