/*
 * Maps one chat room row between the database and Java: the Cursor constructor reads each column
 * by its RoomColumn index, toContentValues writes the full row back, and toUpdateContentValues
 * writes only the name, visibility and config. updateXmppRoom moves this row's counts, times and
 * last message into a UserChatRoom, then stores that object back into roomConfig as JSON, so the
 * config always reflects the latest row values.
 */
package com.weltario.bang.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.weltario.bang.chat.provider.ChatContract.RoomTable.RoomColumn;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.google.gson.Gson;

public class XmppRoom {

	public static final int TYPE_QA_1TO1 = 2;// 1对1拎耳朵，导师和学生
	public static final int TYPE_COURSE_CHAT_ROOM = 2;// 课程的聊天群


	public long lastTime;// 最后的更新时间
	
	public int uid;
	public String userName;
	public String roomJid;// 最相信的真正id
	public String roomName;

	public int noReads;
	public long lastClearTime;
	public int historyNoReads;// 这个userName 下的未读数

	public String lastMessage;
	
	public String roomConfig;// 存放聊天室的json 数据
	
	public int visibleType;



    public XmppRoom() {
    }

	/**
	 * A null cursor leaves every field at its default (0 or null); a non-null cursor must already
	 * be positioned on a row, because each column is read by fixed index.
	 */
	public XmppRoom(Cursor cursor) {
		if (cursor != null) {
			this.uid = cursor.getInt(RoomColumn.UID.getIndex());
			this.visibleType = cursor.getInt(RoomColumn.VISIBLE.getIndex());
			this.userName = cursor.getString(RoomColumn.USER_NAME.getIndex());
			this.roomJid = cursor.getString(RoomColumn.ROOM_JID.getIndex());
			this.roomName = cursor.getString(RoomColumn.ROOM_NAME.getIndex());
			this.noReads = cursor.getInt(RoomColumn.NO_READS.getIndex());
			this.historyNoReads = cursor.getInt(RoomColumn.HISTORY_NO_READS.getIndex());
			
			this.lastTime = cursor.getLong(RoomColumn.LAST_TIME.getIndex());
			this.lastClearTime = cursor.getLong(RoomColumn.LAST_CLEAR_TIME.getIndex());
			this.lastMessage = cursor.getString(RoomColumn.LAST_MESSAGE.getIndex());
			this.roomConfig = cursor.getString(RoomColumn.ROOM_CONFIG.getIndex());
		}
	}

	public ContentValues toContentValues() {
		ContentValues mContentValue = new ContentValues();
		// The visibility column is put only when visibleType is positive, so with 0 or less the
		// values carry no visibility entry at all.
		if(visibleType > 0)
		    mContentValue.put(RoomColumn.VISIBLE.getName(), visibleType);
		
		
		mContentValue.put(RoomColumn.UID.getName(), uid);
	    mContentValue.put(RoomColumn.USER_NAME.getName(), userName);
		mContentValue.put(RoomColumn.ROOM_JID.getName(), roomJid);
		mContentValue.put(RoomColumn.ROOM_NAME.getName(), roomName);
		mContentValue.put(RoomColumn.NO_READS.getName(), noReads);
		mContentValue.put(RoomColumn.HISTORY_NO_READS.getName(), historyNoReads);
		
		mContentValue.put(RoomColumn.LAST_TIME.getName(), lastTime);
		mContentValue.put(RoomColumn.LAST_CLEAR_TIME.getName(), lastClearTime);
		mContentValue.put(RoomColumn.LAST_MESSAGE.getName(), lastMessage);
		mContentValue.put(RoomColumn.ROOM_CONFIG.getName(), roomConfig);
		return mContentValue;
	}
	
    public ContentValues toUpdateContentValues() {
        ContentValues mContentValue = new ContentValues();
        mContentValue.put(RoomColumn.ROOM_NAME.getName(), roomName);
        // Visibility is always written as the string "0" here, whatever visibleType holds.
        mContentValue.put(RoomColumn.VISIBLE.getName(), "0");
        mContentValue.put(RoomColumn.ROOM_CONFIG.getName(), roomConfig);
        return mContentValue;
    }

	/**
	 * 更新问答的属性
	 */
    public void updateXmppRoom(UserChatRoom choosedRoom , String currentUserName, Gson gson) {
    	// roomConfig, when set, holds JSON for a UserChatRoom; only its isAtMe flag is carried over,
    	// while counts and times come from this row.
    	if (!TextUtils.isEmpty(roomConfig))
    		choosedRoom.isAtMe = gson.fromJson(roomConfig, UserChatRoom.class).isAtMe;
    	choosedRoom.noReadsCount = noReads;
    	// lastMessage holds JSON for an XmppMessageBody; null or empty text gives a null
    	// last_message instead of a parse.
    	choosedRoom.last_message = TextUtils.isEmpty(lastMessage) ? null : gson.fromJson(lastMessage, XmppMessageBody.class);
    	choosedRoom.sendTime = lastTime;
    	choosedRoom.historyNoReads = historyNoReads;
    	choosedRoom.lastClearTime = lastClearTime;
		// These two steps run last so the JSON already carries the fresh fields; for example,
		// noReads 3 is serialized as noReadsCount 3 inside roomConfig.
		this.roomName = choosedRoom.naturalName;
		this.roomConfig =  gson.toJson(choosedRoom);
	}
}
