/*
 * Result wrapper whose res holds paged Friend entries and can turn them into generic list items.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;

import java.util.ArrayList;
import java.util.List;

public class FriendResult extends Result {
    @SerializedName("res")
    public FriendList result;

    public static class FriendList extends ArrayResult {
        public List<Friend> list;

        /**
         * Wraps each friend as a DefaultListItem of type 3; a null or empty list gives an empty,
         * non-null list.
         */
        public List<ListItem> getDataRecyclerView() {
            List<ListItem> itemList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (Friend item : list
                        ) {
                    itemList.add(DefaultListItem.ofTypeAndData(3, item));
                }
            }
            return itemList;
        }
    }
}
