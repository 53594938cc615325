/*
 * Group chat details from the server, extending UserChatRoom with membership limits, owner data,
 * notice settings and a member list, with Gson renames for several keys. It overrides how the room
 * JID and thumbnail URL are formed, and getNickName looks up a member's nickname by id.
 */
package com.weltario.bang.model;

import com.weltario.bang.chat.service.ChatHelper;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.util.ApiUrls;
import com.evnera.develop.log.DebugLog;

import java.util.List;

/**
 * 功能：群的信息
 */

public class XmppGroupInfoItem extends XmppUserChatRooms.UserChatRoom {

    public int can_join_number;
    public int can_create_number;
    public int joined_number;
    public int created_number;
    public int price;
    public String payment_mode;
    public String area;
    public String zone;
    public String active_days;
    public boolean is_show;
	public boolean is_allow_recmd;

	@SerializedName("live_video_size")
	public int videoSize;
	@SerializedName("live_album_size")
	public int albumSize;

	public int owner_icon;
    public String owner_nickname;
    public int start_grade;
    public int end_grade;
    public String owner_name;   // 群主用户名
    public String owner_level;  // 群主级别
    @SerializedName("owner_sub_role")
    public String OwnerSubIntro;  // 群主简介

    public String chat_room_level;  // 标识群类型
	public boolean enable_notice;
	@SerializedName("owner_cert_role")
	public int ownerCentRole;
	@SerializedName("owner_cert_intro")
	public String ownerCentIntro;
	@SerializedName("recmd_status")
	public int recmdStatus;
	@SerializedName("notice_update_time")
	public String noticeUpdateTime;
	@SerializedName("member_list")
	public List<GroupMember> memberList;

	public int notice_type;
	public String notice_url;
	/**
	 * Starts as an empty string rather than null when the server omits it.
	 */
	public String notice_title = "";

	public boolean need_buy;

	public static class GroupMember {
		@SerializedName("eduu_id")
		public long id;
		@SerializedName("user_name")
		public String userName;
		@SerializedName("nickname")
		public String nickName;
		public String level;
	}

	/**
     * 网络请求返回时候对应的是jid
     *
     */
    @Override
    public String getRoomJid(){

        // Joins the room name, service_name and the XMPP domain from ChatHelper, so name g1 and
        // service_name conference give g1@conference. followed by that domain.
        final String jid = name + "@" + service_name + "." + ChatHelper.xmppDomain();
        DebugLog.d(" wiki bug  getRoomJid  jid is ======>" + jid);
        return jid;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getThumbIcon(int size) {
        final String url;
        // Icons already starting with http are used unchanged; otherwise host and path are taken
        // from the parsed icon and placed into a resize URL that uses size for both width and
        // height, so size 80 gives /resize/80_80_0 followed by the path. A null icon throws
        // NullPointerException here.
        if(this.icon.startsWith("http")){
            url = this.icon;
        }else{
            final Uri uri = Uri.parse(this.icon);
            url = String.format("https://%s/resize/%d_%d_0%s", uri.getHost(), size, size, uri.getPath());
        }
        return url;
    }

	public String getNickName(long userId) {
		// Returns an empty string when there are no members or no id matches; otherwise the first
		// matching member's nickname, which may itself be null.
		if (memberList == null || memberList.size() <= 0) return "";
		for (GroupMember m : memberList) {
			if (m.id == userId) return m.nickName;
		}
		return "";
    }

}
