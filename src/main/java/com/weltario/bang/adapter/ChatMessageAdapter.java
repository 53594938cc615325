/*
 * Feeds a ListView of chat messages from a list of XmppRoomChatInfo records, picking one of two
 * row layouts by each record's type and playing voice clips on tap. Callers push data through
 * addMessage or setMessages, and each calls notifyDataSetChanged so the list re-queries getCount,
 * getItemViewType and getView. A body containing ".amr" counts as a voice message: its row shows a
 * voice icon, and tapping it passes a path under external storage to playAudio. playAudio reuses
 * the one MediaPlayer held by the adapter, so starting a clip stops any clip still playing.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.model.XmppRoomChatInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

	private List<XmppRoomChatInfo> messages = new ArrayList<XmppRoomChatInfo>();
	private LayoutInflater inflater;
	private static ChatMessageAdapter instance;
	/**
	 * Static, so each constructor call replaces the context that playAudio uses for its toast.
	 */
	private static Context context;
	private MediaPlayer player = new MediaPlayer();

	private static final String tag = ChatMessageAdapter.class.getSimpleName();

	/**
	 * The context argument matters only on the first call; later calls return the existing
	 * instance whatever context they pass.
	 */
	public static ChatMessageAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMessageAdapter(context);
		}
		return instance;
	}

	public ChatMessageAdapter(Context context) {
		ChatMessageAdapter.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void addMessage(XmppRoomChatInfo info) {
		messages.add(info);
		// Notifies this adapter, which holds the data.
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later addMessage calls append to that
	 * same list.
	 */
	public void setMessages(List<XmppRoomChatInfo> info) {
		messages = info;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return messages.size();
	}

	@Override
	public Object getItem(int position) {

		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		int val = 0;
		// Type 0 maps to the left layout and any other value to the right, matching the two types
		// reported by getViewTypeCount.
		if (messages.get(position).type == 0) {
			val = ChatMessageType2.TYPE_LEFT;
		} else {
			val = ChatMessageType2.TYPE_RIGHT;
		}
		return val;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final XmppRoomChatInfo info = messages.get(position);
		View view;
		ChatViewHolder viewHolder;
		int mType = info.type;
		// The list hands back only recycled views of the same view type, so the holder found in
		// the tag already matches the layout chosen for mType.
		if (convertView == null) {
			if (mType == ChatMessageType2.TYPE_LEFT) {
				view = inflater.inflate(R.layout.chatting_item_msg_text_left,
						null);
			} else {
				view = inflater.inflate(R.layout.chatting_item_msg_text_right,
						null);
			}
			viewHolder = new ChatViewHolder();
			viewHolder.sendTime = (TextView) view
					.findViewById(R.id.tv_sendtime);
			viewHolder.userName = (TextView) view
					.findViewById(R.id.tv_username);
			viewHolder.content = (TextView) view
					.findViewById(R.id.tv_chatcontent);
			viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.type = mType;
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ChatViewHolder) convertView.getTag();
		}
		viewHolder.sendTime.setText(String.valueOf(info.remoteTimeStamp));
		// Both branches set text, drawable and the time field, because a recycled row would
		// otherwise keep the previous message's voice icon or time.
		if (info.body.contains(".amr")) {
			viewHolder.content.setText("");
			viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.bang_icon_chatto_voice_playing, 0);
			viewHolder.time.setText(String.valueOf(info.remoteTimeStamp));
		} else {
			viewHolder.content.setText(info.body);
			viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
			viewHolder.time.setText("");
		}
		// A new listener is set on every bind, so a recycled row plays the clip of its current
		// message. For a body of voice/a.amr the path becomes the external storage directory
		// followed by /voice/a.amr.
		viewHolder.content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.body.contains(".amr")) {
					playAudio(Environment.getExternalStorageDirectory() + "/" + info.body) ;
				}
			}
		});
		viewHolder.userName.setText(info.nickName);
		return view;
	}

	static class ChatViewHolder {
		public TextView sendTime;
		public TextView userName;
		public TextView content;
		public TextView time;
		public int type = 0;

	}

	public interface ChatMessageType2 {
		public static final int TYPE_LEFT = 0;
		public static final int TYPE_RIGHT = 1;
	}

	private void doNothing() {

	}

	/**
	 * Stops any clip in progress, then reset returns the player to its idle state, which
	 * setDataSource needs; prepare runs synchronously before start.
	 */
	private void playAudio(String path) {
	
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.start();

			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
				
								
				}
			});
		} catch (Exception e) {
			// Any failure while setting up or starting playback resets the player so a later tap
			// can start again, and shows a short toast.
			e.printStackTrace();
			player.reset();
			Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
		}
	}

}
