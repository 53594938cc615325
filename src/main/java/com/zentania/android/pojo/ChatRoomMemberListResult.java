/*
 * Wraps a paged member-list response whose "objects" array becomes ChatRoomMember items.
 * getRecyclerViewData turns that list into the picker's item type.
 */
package com.zentania.android.pojo;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.chat.component.AtSelectMemberComponent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class ChatRoomMemberListResult extends BaseMetaResult {

    @SerializedName("objects")
    public List<ChatRoomMember> memberList;

    /**
     * Always returns a new list, which is empty when memberList is null or empty, so callers can
     * add to it without touching memberList.
     */
    public List<AtSelectMemberComponent.MemberItem> getRecyclerViewData() {
        List<AtSelectMemberComponent.MemberItem> list = new ArrayList<>();
        if (memberList != null && memberList.size() > 0) {
            list.addAll(memberList);
        }
        return list;
    }

}
