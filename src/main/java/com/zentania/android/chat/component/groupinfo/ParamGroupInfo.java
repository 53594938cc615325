/*
 * Parcelable launch parameters for the group info screen; the public constructor marks it enabled,
 * and getUsername normalises the stored name to a full group id and returns its local part.
 */
package com.zentania.android.chat.component.groupinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltario.bang.chat.service.ChatHelper;

public class ParamGroupInfo implements Parcelable {

    public boolean enabled;

    public String username;
    public boolean showLevel;
    public String nickname;
    public String avatar;

    public boolean verified;

    public ParamGroupInfo(String username) {
        this.username = username;
        this.enabled = true;
    }

    /**
     * username must be non-null. A bare name without @ is replaced in the field by
     * ChatHelper.toGroupJid's result, so later calls and parcels carry the full id; the return is
     * the text before the first @, for example "room@host" gives "room".
     */
    public String getUsername() {
        if (!this.username.contains("@")){
            this.username =  ChatHelper.toGroupJid(username);
        }

        return  this.username.split("@")[0];
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans travel as one byte,
     * nonzero meaning true.
     */
    protected ParamGroupInfo(Parcel in) {
        enabled = in.readByte() != 0;
        username = in.readString();
        showLevel = in.readByte() != 0;
        nickname = in.readString();
        avatar = in.readString();
        verified = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(username);
        dest.writeByte((byte) (showLevel ? 1 : 0));
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeByte((byte) (verified ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamGroupInfo> CREATOR = new Creator<ParamGroupInfo>() {
        @Override
        public ParamGroupInfo createFromParcel(Parcel in) {
            return new ParamGroupInfo(in);
        }

        @Override
        public ParamGroupInfo[] newArray(int size) {
            return new ParamGroupInfo[size];
        }
    };
}
