/*
 * Response wrapper whose res carries ArrayResult paging fields plus the list of matched
 * address-book friends.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressBookFriendResult extends Result {
    @SerializedName("res")
    public AddressBookFriendList result;

    public static class AddressBookFriendList extends ArrayResult {
        public List<AddressBookFriend> list;
    }
}
