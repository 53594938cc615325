/*
 * Holds a user's third-party login identity (token, open id, platform type code, display name and
 * avatar URL) under the open* JSON keys. It is filled either by copying another instance or from
 * the auth and user-info maps the social SDK returns for a SHARE_MEDIA platform. As a Parcelable
 * it can travel between Android components, written and read in the same field order.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SUserThirdPartyInfo implements Parcelable {

    @SerializedName("opentoken")
    public String token;

    @SerializedName("openid")
    public String openId;

    @SerializedName("opentype")
    public int type;

    @SerializedName("openuname")
    public String openUserName;

    @SerializedName("openpic")
    public String avatarUrl;

    /**
     * Platform codes stored in type; the map-based update sets the first three of them.
     */
    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_QQ_ZONE = 4;
    public static final int TYPE_WECHAT = 5;
    public static final int TYPE_PEIYOU = 6;

    public SUserThirdPartyInfo() {
    }

    /**
     * Copies all five fields, nulls included, from info; a null info leaves this object unchanged.
     */
    public void update(SUserThirdPartyInfo info) {
        if (info != null) {
            this.token = info.token;
            this.openId = info.openId;
            this.type = info.type;
            this.openUserName = info.openUserName;
            this.avatarUrl = info.avatarUrl;
        }
    }

    /**
     * Overwrites fields only for the matched platform; any other SHARE_MEDIA value changes
     * nothing, and a null type throws NullPointerException at the switch. Both maps must be
     * non-null in the matched cases, since get is called on them directly. Keys differ by
     * platform: the SINA case takes the open id from userInfo, QQ and QZONE take it from
     * authInfo's uid, and WEIXIN uses userInfo's unionid.
     */
    public void update(SHARE_MEDIA type, Map<String, String> authInfo, Map<String, String> userInfo) {
        switch (type) {
            case SINA:
                // sina
                this.type = TYPE_WEIBO;
                this.token = authInfo.get("access_token");
                this.openId = userInfo.get("uid");
                if (TextUtils.isEmpty(this.openId)) {
                    this.openId = userInfo.get("");
                }
                this.openUserName = userInfo.get("screen_name");
                this.avatarUrl = userInfo.get("profile_image_url");
                break;
            // QQ and QZONE share one branch and the same type code.
            case QQ:
            case QZONE:
                // qq/qzone
                this.type = TYPE_QQ_ZONE;
                this.openId = authInfo.get("uid");
                this.token = authInfo.get("access_token");
                this.openUserName = userInfo.get("screen_name");
                this.avatarUrl = userInfo.get("profile_image_url");
                break;
            case WEIXIN:
                // weixin
                this.type = TYPE_WECHAT;
                this.token = authInfo.get("access_token");
                this.openId = userInfo.get("unionid");
                this.openUserName = userInfo.get("nickname");
                // Falls back to screen_name when nickname is null or empty.
                if (TextUtils.isEmpty(this.openUserName)) {
                    this.openUserName = userInfo.get("screen_name");
                }
                this.avatarUrl = userInfo.get("headimgurl");
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.openId);
        dest.writeInt(this.type);
        dest.writeString(this.openUserName);
        dest.writeString(this.avatarUrl);
    }

    /**
     * Reads in the order writeToParcel writes: token, open id, type, user name, then avatar URL.
     */
    protected SUserThirdPartyInfo(Parcel in) {
        this.token = in.readString();
        this.openId = in.readString();
        this.type = in.readInt();
        this.openUserName = in.readString();
        this.avatarUrl = in.readString();
    }

    public static final Creator<SUserThirdPartyInfo> CREATOR = new Creator<SUserThirdPartyInfo>() {
        @Override
        public SUserThirdPartyInfo createFromParcel(Parcel source) {
            return new SUserThirdPartyInfo(source);
        }

        @Override
        public SUserThirdPartyInfo[] newArray(int size) {
            return new SUserThirdPartyInfo[size];
        }
    };
}
