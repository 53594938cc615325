/*
 * Gson model of an address-book contact matched to a site user. It holds the phone-side name and
 * number together with the user's id, name and the new and followed flags.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.util.ApiUrls;

public class AddressBookFriend {
    /**
     * bid addressBookId;
     */
    @SerializedName("addressbook_id")
    public long id;

    /**
     * friend eduu id;
     */
    @SerializedName("friend_eduu_id")
    public long uid;

    /**
     * friend username;
     */
    @SerializedName("friend_user_name")
    public String username;

    /**
     * 手机上的名称;
     */
    @SerializedName("addressbook_user_name")
    public String addressBookName;

    /**
     * 手机;
     */
    @SerializedName("addressbook_phone_number")
    public String phoneNumber;

    /**
     * 是否新注册;
     */
    @SerializedName("is_new")
    public boolean isNew;

    /**
     * 是否已关注
     */
    @SerializedName("is_followed")
    public boolean isFollowed;

    /**
     * Returns a fixed label followed by addressBookName; a null name prints as the text null.
     */
    public String getFriendDescr() {
        return String.format("手机联系人：%s", addressBookName
        );
    }

    /**
     * Builds the avatar address from uid, not from the address-book id, at the requested size.
     */
    public String getAvatar(int avatarSize) {
        return ApiUrls.scaledAvatarUrl(uid, avatarSize);
    }


}
