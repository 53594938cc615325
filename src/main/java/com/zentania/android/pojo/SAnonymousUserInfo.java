/*
 * Anonymous user profile counts from the server, converted by toUserAnonymousInfo into the app's
 * UserAnonymousInfo model.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.UserAnonymousInfo;
import com.google.gson.annotations.SerializedName;

public class SAnonymousUserInfo extends BaseGetResult {

    @SerializedName("not_used_code_count")
    public int notUsedCodeCount;
    @SerializedName("unread_notice_count")
    public int noticeCount;
    @SerializedName("tweet_count")
    public int tweetCount;
    @SerializedName("id")
    public int id;
    @SerializedName("is_shared")
    public int isShared;
    @SerializedName("friend_count")
    public int friendCount;

    public UserAnonymousInfo toUserAnonymousInfo() {
        UserAnonymousInfo info = new UserAnonymousInfo();
        info.noticeCount = noticeCount;
        info.validCodeCount = notUsedCodeCount;
        info.tweetCount = tweetCount;
        info.id = id;
        // The server sends is_shared as an int; only 1 counts as shared, so 0 or 2 give false.
        info.isShared = isShared == 1;
        // Always true here; SAnonymousUserInfoObj sets it to false when no user object arrives.
        info.isInvited = true;
        info.friendCount = friendCount;
        return info;
    }

}
