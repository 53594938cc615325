/*
 * Wraps the user profile with the entry and guide flags and merges them into a single
 * UserAnonymousInfo.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.UserAnonymousInfo;
import com.google.gson.annotations.SerializedName;

public class SAnonymousUserInfoObj extends BaseGetResult {

    @SerializedName("user")
    public SAnonymousUserInfo info;

    public int entry;

    // 是否显示匿名入口引导页面
    @SerializedName("obt")
    public boolean showGuide;

    public UserAnonymousInfo toUserAnonymousInfo() {
        UserAnonymousInfo info;
        // A missing user object still yields an info object, marked as not invited.
        if (this.info == null) {
            info = new UserAnonymousInfo();
            info.isInvited = false;
        } else {
            info = this.info.toUserAnonymousInfo();
            info.isInvited = true;
        }
        // An entry of 1 marks the info valid; any other value, including 0, does not.
        info.isValid = entry == 1;

        return info;
    }

}
