/*
 * Holds one chat-room member as Gson fills it from JSON keys such as user_name, nickname and role,
 * and adapts it for the @-mention member picker. getAtSelectMemberItemData copies the fields into
 * a fresh AtSelectMemberItemData and prefers the nickname for display. Equality rests on userName
 * alone.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppUserChatRooms;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.chat.component.AtSelectMemberComponent;
import com.zentania.android.recyclerview.ItemStyle;

public class ChatRoomMember implements AtSelectMemberComponent.MemberItem {

    public long id;
    public String update_time;
    @SerializedName("create_time")
    public String createTime;
    public String resource_uri;
    @SerializedName("eduu_id")
    public long eduuId;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("user_name")
    public String userName;

    @SerializedName("cert_role")
    public int certRole;
    @SerializedName("cert_intro")
    public String certIntro;

    @SerializedName("role")
    public int memberRole;

    @SerializedName("is_inaction")
    public boolean isNotSpeakOneWeek;

    /**
     * Turns the raw role number from JSON into a UserRoomRole through getRole, while memberRole
     * keeps the raw value.
     */
    public XmppUserChatRooms.UserRoomRole getUserRole() {
        return XmppUserChatRooms.UserRoomRole.getRole(memberRole);
    }

    public String grade;

    public String city;
    public String level;

    @SerializedName("sub_role")
    public String subRole;


    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj == null) {
            if (this == null)
                isEquals = true;
        } else if (obj instanceof ChatRoomMember) {
            ChatRoomMember other = (ChatRoomMember) obj;
            // Two members are equal when their userName strings match, whatever their id or
            // eduuId; an object that is not a member is never equal.
            isEquals = userName.equals(other.userName);
        }
        return isEquals;
    }

    /**
     * Every member reports view type 0 and no custom style.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public ItemStyle getViewStyle() {
        return null;
    }

    @Override
    public AtSelectMemberComponent.AtSelectMemberItemData getAtSelectMemberItemData() {
        AtSelectMemberComponent.AtSelectMemberItemData data = new AtSelectMemberComponent.AtSelectMemberItemData();
        // TextUtils.isEmpty treats null and "" alike, so a member whose nickname is "" is shown by
        // userName.
        if (!TextUtils.isEmpty(nickName)) {
            data.userName = nickName;
        } else {
            data.userName = userName;
        }
        data.userId = String.valueOf(eduuId);
        data.groupLevelText = level;
        data.silencedOneWeek = isNotSpeakOneWeek;
        // certRole is used directly as an index into UserItem.UserIdentity.values(), so it must
        // lie between 0 and the enum size minus one, or the array access throws; 0 picks the first
        // identity.
        data.userIdentity = UserItem.UserIdentity.values()[certRole];
        data.memberRoleType = memberRole;
        data.cityText = subRole;
        data.regionText = city;
        data.gradeCode = grade;
        return data;
    }
}
