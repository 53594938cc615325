/*
 * Lists group chat rooms from a cursor whose room-config column holds JSON. newView attaches a
 * GroupViewHolder as the tag. bindView parses the row with Gson into a UserChatRoom and fills
 * title, status icon, summary, unread badge, time, member count and icon. The cursor arrives after
 * construction, and getCount caps rows at maxCount, which starts at 0, so setMaxCount must be
 * given a positive value before any row appears. bindLastMessage builds the summary text and is
 * public static, so it works without an adapter instance.
 */
package com.weltario.bang.chat.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatMessageSubType;
import com.weltario.bang.chat.bean.ChatMessageType;
import com.weltario.bang.chat.bean.RichSystemMessageBody;
import com.weltario.bang.chat.provider.ChatContract;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.CommonUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

public class GroupListAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    private Context context;

    private Gson gson;

	public GroupListAdapter(Context context, DisplayImageOptions imageOptions, Gson gson) {

		// Starts without a cursor and with auto-requery off, so data only shows after a cursor is
		// supplied.
		super(context, null, false);
		
		this.context = context;
		this.imageOptions = imageOptions;
		this.gson = gson;
		
		inflater = LayoutInflater.from(this.context);
		
		final Resources resources = this.context.getResources();
	    // getDimension returns pixels as a float, cut down to an int here. The value is the size
	    // requested for each room thumbnail.
	    iconSize = (int) resources.getDimension( R.dimen.group_icon_size );		
	}

	// Caps the number of shown rows at maxCount
    @Override
    public int getCount() {
    	// With 12 rows and maxCount 5 this returns 5. With maxCount 0 it returns 0.
    	int count = super.getCount();
    	return count > maxCount ? maxCount : count;
    }

    public int getRawCount() {
    	return super.getCount();
    }
    
    public XmppUserChatRooms.UserChatRoom getRoom( int position ){
    	XmppUserChatRooms.UserChatRoom room = null;
    	
    	// CursorAdapter's getItem returns the cursor moved to that row, or null when there is
    	// none, so the column read below belongs to this position.
    	Object item = getItem(position);
    	if (item != null){
    		Cursor cursor = (Cursor)item;
    		String configString = cursor.getString(ChatContract.RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
    		room = gson.fromJson(configString, XmppUserChatRooms.UserChatRoom.class);
    	}    	
    	return room;
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		View v = inflater.inflate(R.layout.list_groups_item, null);
		GroupViewHolder.create(v);
		return v;
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		
		GroupViewHolder holder = (GroupViewHolder)convertView.getTag();
		
		// room config
		String configString = cursor.getString(ChatContract.RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
		XmppUserChatRooms.UserChatRoom room = gson.fromJson(configString, XmppUserChatRooms.UserChatRoom.class);
		
		// Assumes the config JSON parses to a room.
		holder.title.setText( room.naturalName );
		
		// The icon shows only for an active room with push turned off, and then displays the
		// forbid drawable. Every other combination hides it.
		holder.status.setVisibility(View.VISIBLE);
		if (!room.status) {
			holder.status.setVisibility(View.GONE);
		} else if (!room.isReceivePush) {
			holder.status.setImageResource(R.drawable.bang_icon_chatroom_forbid);
		} else {
			holder.status.setVisibility(View.GONE);
		}
		
		try {
			// An inactive room with fewer than 3 members shows how many more it needs. For
			// example, 1 current user formats "2" into groups_group_open. Any exception on either
			// path, such as malformed extra JSON in the last message, falls back to the fixed
			// no-message text.
			if( room.current_users < 3 && !room.status ){
				String number = "" + (3 - room.current_users);
				String open = String.format(this.context.getString(R.string.groups_group_open), number);
				holder.summary.setText(open);
			} else {
				bindLastMessage(this.context, room, holder.summary, gson);
			}
		} catch (Exception e) {
			holder.summary.setText("暂无新消息");
		}
		
		// The unread badge shows only for active rooms: 42 shows "42", and 150 shows "99+".
		if (room.noReadsCount > 0 && room.status) {
			holder.newMessage.setVisibility(View.VISIBLE);
			if (room.noReadsCount > 99) {
				holder.newMessage.setText("99+");
			} else {
				holder.newMessage.setText(room.noReadsCount + "");
			}
		} else {
			holder.newMessage.setVisibility(View.GONE);
			holder.newMessage.setText("");
		}
		
		// A send time of 0 or less leaves the time label blank.
		if (room.sendTime > 0) {
			// The send time is shifted by ChatService.serverTimeOffset before it is formatted.
			holder.time.setText(CommonUtil.formatDateLabel(room.sendTime - ChatService.serverTimeOffset));
		} else {
			holder.time.setText("");
		}

		holder.members.setText(this.context.getString(R.string.group_member_count_info, room.current_users, room.max_users));
		
		ImageLoader.getInstance().displayImage(room.getThumbIcon(iconSize), holder.icon, imageOptions);
	}
	
	/**
	 * Builds the summary text from the room's last message. The name prefix uses the nickname, or
	 * the plain name when the nickname is empty. Text, image and audio get a name prefix only when
	 * a name exists. GIF always goes through the last_message_emoji_big string, even with an empty
	 * name. Rich system messages produce text only for the group red-envelope subtype, using the
	 * nickname parsed from the extra JSON. The @-me prefix is added for every type, including
	 * those that produce empty text.
	 */
	public static final void bindLastMessage(Context context, XmppUserChatRooms.UserChatRoom room, TextView textView, Gson gson) {
		
		String lastMessage = "";
		if (room.last_message != null) {
			XmppMessageBody message = room.last_message;
			
			String nickname = "";
			if (!TextUtils.isEmpty(message.nickname)) {
				nickname = message.nickname;
			} else {
				nickname = message.name;
			}
			
			ChatMessageType messageType = ChatMessageType.getType(message.type);
			switch (messageType) {
			case TEXT:
				if (TextUtils.isEmpty(nickname)) {
					lastMessage = message.content;
				} else {
					lastMessage = nickname + ": " + message.content;
				}
				break;
            case GIF:
                lastMessage = context.getString(R.string.last_message_emoji_big, nickname);
                break;
			case IMAGE:
				if (TextUtils.isEmpty(nickname)) {
					lastMessage = "[图片]";
				} else {
					lastMessage = nickname + ": [图片]";
				}
				break;
			case AUDIO:
				if (TextUtils.isEmpty(nickname)) {
					lastMessage = "[语音]";
				} else {
					lastMessage = nickname + ": [语音]";
				}
				break;
			case RICHSYSTEM:
				ChatMessageSubType subMessageType = ChatMessageSubType.getType(message.subType);
				if (subMessageType == ChatMessageSubType.GROUP_RED_ENVELOPE) {
					RichSystemMessageBody redMessageBody = gson.fromJson(message.extra,
							RichSystemMessageBody.class);
					lastMessage = redMessageBody.nickname + "发了一个红包";
				} else {
					lastMessage = "";
				}
				break;
			default:
				lastMessage = "";
				break;
			}
			if (room.isAtMe) {
				lastMessage = "[有人@我]" + lastMessage;
			}
			textView.setText(lastMessage);
		} else {
			textView.setText("暂无新消息");
		}
	}

	/**
	 * Looks up the row's child views once and stores itself as the view's tag, which bindView
	 * reads back.
	 */
	static class GroupViewHolder {
		
		public ImageView icon;
		public TextView title;
		public EmojiconTextView summary;

		public ImageView status;
		public TextView members;
		public TextView newMessage;
		public TextView time;
		
		public GroupViewHolder(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.icon);
			title = (TextView) convertView.findViewById(R.id.title);
			summary = (EmojiconTextView) convertView.findViewById(R.id.summary);

			status = (ImageView) convertView.findViewById(R.id.status);
			members = (TextView) convertView.findViewById(R.id.members);
			newMessage = (TextView) convertView.findViewById(R.id.newMessage);
			time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(this);
		}
		
		/**
		 * Construct and bind list sub item view
		 * 
		 * @param convertView
		 */
		public static void create(View convertView) {
			new GroupViewHolder(convertView);
		}
	}

    private int iconSize;
    /**
     * Defaults to 0, which makes getCount return 0 until setMaxCount is called.
     */
    private int maxCount;
    public void setMaxCount( int count ){
    	maxCount = count;
    }

    private int layoutRes = R.layout.list_groups_item;
    
    private DisplayImageOptions imageOptions;
}
