/*
 * Shows chat rooms from a database cursor, where each row's room details are a JSON string in the
 * room-config column that Gson parses on every bind and in getRoom. newView inflates a row and
 * attaches a RoomHolder as its tag. bindView reads that tag, decodes the room, and fills in the
 * title, time, status icon, summary, unread badge and thumbnail. The adapter starts with no
 * cursor, so rows appear only after a cursor is supplied through the CursorAdapter API, and
 * setLimit can cap how many rows are shown.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.chat.adapter.GroupListAdapter;
import com.weltario.bang.chat.provider.ChatContract.RoomTable.RoomColumn;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.weltario.bang.util.CommonUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

public class ChatRoomAdapter extends CursorAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private final int itemLayout = R.layout.list_groups_item;
	
	private Gson gson;
	private DisplayImageOptions imageOptions;
	
	/**
	 * A negative value, including this default of -1, means no limit.
	 */
	private int limit = -1;

	@SuppressWarnings("deprecation")
	public ChatRoomAdapter(Context context, DisplayImageOptions imageOptions, Gson gson) {
		// Starts with no cursor and without auto-requery.
		super(context, null, false);
		this.context = context;
		this.imageOptions = imageOptions;
		this.gson = gson;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// With limit 3 and 10 rows this reports 3; with limit 5 and 2 rows it reports 2; limit 0
		// hides every row.
		if(limit >= 0 && super.getCount() > limit)
			return limit;
		return super.getCount();
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/**
	 * getItem moves the cursor to the position and returns it, so the config is read from that
	 * row; null comes back when getItem gives nothing.
	 */
	public UserChatRoom getRoom(int position) {
		Object obj = getItem(position);
		UserChatRoom toSaveObj = null;
		if(obj != null) {
			String json = ((Cursor) obj).getString(RoomColumn.ROOM_CONFIG.getIndex());
			toSaveObj = gson.fromJson(json, UserChatRoom.class);
		}
		return toSaveObj;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = inflater.inflate(itemLayout, null);
		// attach only builds the holder; the holder's constructor stores itself as the view's tag,
		// which bindView depends on.
		RoomHolder.attach(view);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RoomHolder holder = (RoomHolder) view.getTag();
		String config = cursor.getString(RoomColumn.ROOM_CONFIG.getIndex());
		UserChatRoom room = gson.fromJson(config, UserChatRoom.class);
		holder.titleView.setText(room.naturalName);
		// Role 0 gets the group-master drawable at the end of the title; other roles clear it, so
		// a recycled row does not keep a stale icon.
		if (room.role == 0) {
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bang_icon_group_master, 0);
		} else {
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if(room.sendTime > 0) {
			// Subtracts ChatService.serverTimeOffset before formatting. A send time of 0 or less shows
			// no time.
			holder.timeView.setText(CommonUtil.formatDateLabel(room.sendTime - ChatService.serverTimeOffset));
		} else {
			holder.timeView.setText("");
		}
		holder.statusIcon.setVisibility(View.VISIBLE);

		// The status icon shows the forbid image only when status is set and push is off;
		// otherwise it is hidden again right after being made visible above.
		if(room.status && !room.isReceivePush){
			holder.statusIcon.setImageResource(R.drawable.bang_icon_chatroom_forbid);
		}else{
			holder.statusIcon.setVisibility(View.GONE);
		}

		try {
			// Rooms with fewer than three users and status false show how many more are needed;
			// e.g. 1 current user fills the string with 2.
			if (room.current_users < 3 && !room.status) {
				String openSummary = String.format(context.getString(R.string.groups_group_open),
						"" + (3 - room.current_users));
				holder.summaryView.setText(openSummary);
			} else {
				GroupListAdapter.bindLastMessage(context, room, holder.summaryView, gson);
			}
		}catch (Exception e){
			// Any exception while building the summary falls back to a fixed text.
			holder.summaryView.setText("暂无新消息");
		}

		// The badge caps its text, e.g. 7 shows 7 and 150 shows 99+; zero or less hides it and
		// clears the text.
		if(room.noReadsCount > 0) {
			holder.newMessageView.setVisibility(View.VISIBLE);
			if(room.noReadsCount > 99)
				holder.newMessageView.setText("99+");
			else
				holder.newMessageView.setText("" + room.noReadsCount);
		} else {
			holder.newMessageView.setVisibility(View.GONE);
			holder.newMessageView.setText("");
		}
		// The icon dimension in pixels is passed to getThumbIcon, and the result is loaded into
		// the icon.
		int iconSize = (int) (context.getResources().getDimension(R.dimen.group_icon_size));
		ImageLoader.getInstance().displayImage(room.getThumbIcon(iconSize), holder.icon, this.imageOptions);
	}

	static class RoomHolder {
		public ImageView icon;
		public TextView titleView;
		public EmojiconTextView summaryView;
		public ImageView statusIcon;
		public TextView newMessageView;
		public TextView timeView;
		
		/**
		 * Used by newView; the new holder is reachable later only through the view's tag.
		 */
		public static void attach(View view) {
			new RoomHolder(view);
		}
		
		public RoomHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			titleView = (TextView) view.findViewById(R.id.title);
			summaryView = (EmojiconTextView) view.findViewById(R.id.summary);
			statusIcon = (ImageView) view.findViewById(R.id.status);
			newMessageView = (TextView) view.findViewById(R.id.newMessage);
			timeView = (TextView) view.findViewById(R.id.time);
			view.setTag(this);
		}
	}
}
