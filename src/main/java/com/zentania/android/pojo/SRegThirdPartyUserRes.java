/*
 * BaseGetResult whose res object Gson parses into a UserItem.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.UserItem;
import com.google.gson.annotations.SerializedName;

public class SRegThirdPartyUserRes extends BaseGetResult
{
    @SerializedName("res")
    public UserItem userInfo;
}
