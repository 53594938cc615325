/*
 * Lists chat groups in one of two modes fixed at construction. In manage mode each row shows the
 * group description and a join button. The button's label and clickability come from the join
 * tool's check for the current user, and tapping it starts a join through the interactor; a
 * qualifying result passed to joinCallback removes that room from the list. Otherwise each row
 * shows a status icon for a locked room or one with push turned off, a summary built from the last
 * message or from the number of members still needed, an unread badge capped at 99+, and the last
 * send time.
 */
package com.weltario.bang.adapter;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.interactor.GroupInteractor2.GroupInteractorContract;
import com.weltario.bang.interactor.GroupInteractor2.GroupInteractorImpl;
import com.weltario.bang.interactor.GroupInteractor2.JoinCallbackAdapter;
import com.weltario.bang.interactor.GroupInteractor2.JoinResultCode;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.weltario.bang.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	private com.daldaza.BaseActivity context;
	private int iconSize;

	private List<UserChatRoom> rooms = new ArrayList<UserChatRoom>();

	private int layoutRes = R.layout.list_groups_item;
	private int followColor;
	private int summaryColor;

	/**
	 * Fixed by the constructor. It selects which of the two row layouts bindView fills.
	 */
	private boolean manageMode = false;

	public void setJoinTool(GroupJoinTool joinTool) {
		this.joinTool = joinTool;
	}

	/**
	 * When this is null, bindView leaves the join button untouched in manage mode.
	 */
	private GroupJoinTool joinTool;
	private String uid;
	/**
	 * When true, joinCallback ignores every join result, so no room is removed after a join.
	 */
	private boolean ignoreJoinResult = false;
	
	public void setIgnoreJoinResult(boolean ignoreJoinResult) {
		this.ignoreJoinResult = ignoreJoinResult;
	}

	DisplayImageOptions displayOptions;

	public GroupListAdapter(int source, boolean manage,
			final com.daldaza.BaseActivity context,
			DisplayImageOptions displayOption) {
		this.manageMode = manage;
		this.context = context;
		// The current user's uid is read once and passed to joinTool.check for every row.
		uid = BangApplication.getInstance().getCurrentUser().uid;

		followColor = context.getResources().getColor(
				R.color.button_follow);
		summaryColor = context.getResources().getColor(R.color.group_list_item_summary);
		iconSize = (int) context.getResources().getDimension(R.dimen.group_icon_size);
		this.displayOptions = displayOption;
		 // Applied as the right margin of the title and summary in manage mode, where both sit to
		 // the left of the join area.
		 contentRightMargin = context.getResources().getDimensionPixelSize(R.dimen.group_content_right_margin);
	}

	/**
	 * Returns the live backing list. Changes made through it need a notifyDataSetChanged call from
	 * the caller.
	 */
	public List<UserChatRoom> getRooms() {
		return rooms;
	}

	public void addRoom(UserChatRoom notice) {
		rooms.add(notice);
		notifyDataSetChanged();
	}

	public void addRooms(List<UserChatRoom> notices) {
		this.rooms.addAll(notices);
		notifyDataSetChanged();
	}

	public void clearRooms() {
		rooms.clear();
		notifyDataSetChanged();
	}

	public void removeAt(int index) {
		rooms.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first room whose name matches, then stops. It notifies only when a match is
	 * found. An empty name returns at once.
	 */
	public void removeRoomNamed(String roomName) {
		if (TextUtils.isEmpty(roomName) || rooms == null) {
			return;
		}
		int len = rooms.size();
		for (int i = 0; i < len; i++) {
			UserChatRoom room = rooms.get(i);
			if (roomName.equals(room.name)) {
				rooms.remove(room);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	public UserChatRoom getRoom(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so a room's id shifts whenever an earlier room is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			holder = new GroupViewHolder(convertView);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		UserChatRoom g = getRoom(position);
		bindView(g, holder);
		return convertView;
	}

	class GroupViewHolder {
		public ImageView iconView;
		public TextView titleView;
		public View titleLayout;
		public EmojiconTextView summaryView;
		public ImageView statusView;

		public TextView membersView;
		public TextView newMessageView;
		public TextView timeView;

		// join
		public View joinLayout;
		public TextView joinButton;

		public GroupViewHolder(View convertView) {
			this.iconView = (ImageView) convertView.findViewById(R.id.icon);
			this.titleView = (TextView) convertView.findViewById(R.id.title);
			titleLayout = convertView.findViewById(R.id.title_layout);

			this.summaryView = (EmojiconTextView) convertView
					.findViewById(R.id.summary);

			this.statusView = (ImageView) convertView.findViewById(R.id.status);
			this.membersView = (TextView) convertView
					.findViewById(R.id.members);
			this.newMessageView = (TextView) convertView
					.findViewById(R.id.newMessage);
			this.timeView = (TextView) convertView.findViewById(R.id.time);

			// join
			joinLayout = convertView.findViewById(R.id.join_layout);
			joinButton = (TextView) convertView.findViewById(R.id.join);
			convertView.setTag(this);
		}
	}

	int contentRightMargin;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void bindView(final UserChatRoom room, final GroupViewHolder holder) {
		if (room == null || holder == null) {
			return;
		}
		holder.titleView.setText(room.naturalName);

		// The master icon marks rooms with role 0, but only outside manage mode. Every other case
		// clears the compound drawable, so a recycled row never keeps the icon.
		if (!manageMode && room.role == 0) {

			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.bang_icon_group_master, 0);
		} else {
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if (manageMode) {

			holder.statusView.setVisibility(View.GONE);
			holder.summaryView.setText(room.descr);
			holder.timeView.setVisibility(View.GONE);
			holder.newMessageView.setVisibility(View.GONE);
			holder.joinLayout.setVisibility(View.VISIBLE);

			// The summary may wrap to two lines here, leaving room beside the join layout.
			holder.summaryView.setSingleLine(false);
			holder.summaryView.setMaxLines(2);
			
			// Both the summary and the title layout are set to lie to the left of the join layout
			// and are given the same right margin.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.summaryView.getLayoutParams();
			params.addRule(RelativeLayout.LEFT_OF, holder.joinLayout.getId());
			params.rightMargin = contentRightMargin;
			
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.titleLayout.getLayoutParams();
			params2.addRule(RelativeLayout.LEFT_OF, holder.joinLayout.getId());
			params2.rightMargin = contentRightMargin;
			
			if (joinTool != null) {

				// When check returns true for this uid and room, the button shows a status instead
				// of an action and stops taking taps. School and knowledge rooms read "joined";
				// every other room type reads "applied".
				if (joinTool.check(uid, room.name)) {
					holder.joinButton.setTextColor(summaryColor);
					holder.joinButton.setBackgroundColor(Color.TRANSPARENT);
					switch (room.getRoomType()) {
					case SCHOOL:
					case KNOWLEDGE:
						holder.joinButton.setText(R.string.group_status_joined);
						break;
					default:
						holder.joinButton.setText(R.string.group_status_applied);
						break;
					}
					holder.joinButton.setClickable(false);
				} else {
					holder.joinButton.setClickable(true);
					holder.joinButton.setBackgroundResource(R.drawable.selector_button_follow);
					holder.joinButton.setTextColor(followColor);
					holder.joinButton.setText(R.string.join);
					holder.joinButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The join runs with a null third argument and false as the last flag.
							// Its outcome arrives in joinCallback.
							joinInteractor.joinGroup(context, room, null,
									joinCallback, false);
						}
					});
				}
			}
		} else {
			holder.joinLayout.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);

			// Locked, meaning status is false, takes precedence over push being off. When neither
			// applies, the icon is hidden.
			if (!room.status) {
				holder.statusView
						.setImageResource(R.drawable.bang_icon_chatroom_locked);
			} else if (!room.isReceivePush) {
				holder.statusView
						.setImageResource(R.drawable.bang_icon_chatroom_forbid);

			} else {
				holder.statusView.setVisibility(View.GONE);
			}
			try {
				// A locked room with fewer than 3 members shows how many are still needed. For
				// example, current_users = 1 formats the groups_group_open string with "2".
				if (room.current_users < 3 && !room.status) {
					String lockText = String.format(
							context.getString(R.string.groups_group_open),
							(3 - room.current_users) + "");
					holder.summaryView.setText(lockText);
				} else if (room.last_message != null) {
					final XmppMessageBody lastMsg = room.last_message;
					// Text messages show "name: content", or just the content when the name is
					// empty. Image and audio messages show only the sender name, or an empty
					// string. Any other type leaves the summary text from the row's previous
					// binding.
					if (lastMsg.type.equals("text")) {
						String summary = TextUtils.isEmpty(lastMsg.name) ? lastMsg.content
								: lastMsg.name + ": " + lastMsg.content;
						holder.summaryView.setText(summary);
					} else if (lastMsg.type.equals("image")) {
						String summary = TextUtils.isEmpty(lastMsg.name) ? ""
								: lastMsg.name + "";
						holder.summaryView.setText(summary);
					} else if (lastMsg.type.equals("audio")) {
						String summary = TextUtils.isEmpty(lastMsg.name) ? ""
								: lastMsg.name + "";
						holder.summaryView.setText(summary);
					}
				}
				else {
					// This branch runs only when last_message is null, so reading content throws.
					// The catch below then sets an empty summary.
					holder.summaryView.setText(room.last_message.content);
				}

			} catch (Exception e) {
				// Any exception while building the summary leaves it blank.
				holder.summaryView.setText("");
			}

			if (room.noReadsCount > 0) {
				holder.newMessageView.setVisibility(View.VISIBLE);
				// Counts above 99 are capped for display; for example, 150 shows "99+" and 5 shows
				// "5". A zero count hides the badge and clears its text.
				if (room.noReadsCount > 99) {
					holder.newMessageView.setText("99+");
				} else {
					holder.newMessageView.setText(room.noReadsCount + "");
				}
			} else {
				holder.newMessageView.setVisibility(View.GONE);
				holder.newMessageView.setText("");
			}
			if (room.sendTime > 0) {
				Logger.info("sendTime=" + room.sendTime);
				// sendTime is treated as seconds and converted to milliseconds. The 1000L literal
				// makes the multiplication run in long arithmetic, so large timestamps do not
				// overflow int. A value of zero or below leaves the time label blank.
				holder.timeView.setText(CommonUtil.formatDateLabel(room.sendTime * 1000L));
			} else {
				holder.timeView.setText("");
			}
		}

		// The thumbnail is requested at iconSize using the display options passed to the
		// constructor. This runs for both modes.
		ImageLoader.getInstance().displayImage(
				room.getThumbIcon(iconSize), holder.iconView,
				displayOptions);
	}

	/**
	 * Shared by every join button in the list, with joinCallback as the receiver of each result.
	 */
	private GroupInteractorContract joinInteractor = new GroupInteractorImpl();

	private void removeRoom(UserChatRoom room) {
		if (rooms != null) {
			rooms.remove(room);
			notifyDataSetChanged();
		}
	}

	private void removeRoomByName(String roomName) {
		if (rooms != null) {
			// The loop breaks immediately after removing, so the for-each iterator never advances
			// over the changed list. Continuing the loop would throw
			// ConcurrentModificationException. notifyDataSetChanged runs even when no room
			// matches.
			for (UserChatRoom room : rooms) {
				if (!TextUtils.isEmpty(room.name) && room.name.equals(roomName)) {
					rooms.remove(room);
					break;
				}
			}
			
			notifyDataSetChanged();
		}
	}

	private JoinCallbackAdapter joinCallback = new JoinCallbackAdapter() {

		@Override
		public void onStart() {

		}
		
		@Override
		public void onJoinResult(BaseActivity at, final String roomName,
				JoinResultCode result, int errCode) {
			super.onJoinResult(at, roomName, result, errCode);
			// A room is removed only when results are not being ignored, errCode is 11020 and the
			// result is SUCCESS. Every other combination leaves the list unchanged.
			if (!ignoreJoinResult) {
				if (errCode == 11020) {
					if (result == JoinResultCode.SUCCESS) {
						removeRoomByName(roomName);
					}
				}
			}
		}

	};

	/**
	 * Has the same effect as clearRooms.
	 */
	public void resetRooms() {
		rooms.clear();
		notifyDataSetChanged();
	}
}
