/*
 * Top-level response for anonymous user info. Its helpers read the nested object with null checks,
 * and updateUserInfo hands it to AnonymousUserManager.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.user.AnonymousUserManager;

public class SAnonymousUserInfoResult extends BaseGetResult {

    @SerializedName("objects")
    public SAnonymousUserInfoObj data;

    public boolean isShared() {
        return data != null && data.info != null && data.info.isShared == 1;
    }

    public boolean isValid() {
        return data != null && data.entry == 1;
    }

    public void updateUserInfo() {
        // data is passed even when it is null.
        AnonymousUserManager.getInstance().updateAnonymousInfo(data);
    }

}
