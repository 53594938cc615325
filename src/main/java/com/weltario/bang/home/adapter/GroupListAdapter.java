/*
 * Shows a list of chat rooms, each with a join button, from an in-memory list that getCount caps
 * at maxCount. getView inflates or reuses a row and keeps its child views in a GroupViewHolder
 * stored as the view tag. bindRow then fills the title, summary and icon. The join button's look
 * depends on whether the user is logged in and on whether joinTool has a record for this user and
 * room. For a logged-in user a tap calls the join interactor, and its callback restyles the row
 * and records the join; a logged-out user gets a login prompt. Methods that change the list call
 * notifyDataSetChanged so the list redraws.
 */
package com.weltario.bang.home.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.interactor.GroupInteractor2;
import com.weltario.bang.interactor.GroupInteractor2.GroupInteractorContract;
import com.weltario.bang.interactor.GroupInteractor2.JoinCallbackAdapter;
import com.weltario.bang.interactor.GroupInteractor2.JoinResultCode;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.weltario.bang.util.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区群列表适配器
 */
public class GroupListAdapter extends BaseAdapter implements ParamKeys {
	/**
	 * Serves as the inflater context, the source of resources, the owner of the login dialog and
	 * the target for event tracking, and is passed to the join interactor.
	 */
	private BaseActivity activity;// 显示内容用
	private DisplayImageOptions imageOptions;// 图片显示设置
	private List<UserChatRoom> rooms = new ArrayList<UserChatRoom>();// 数据源
	private int itemLayout = R.layout.list_groups_item;// 普通item layout
	/**
	 * Queried on each bind with the user's uid and the room name to choose between the joined
	 * style and the join button, and written after a successful join.
	 */
	private GroupJoinTool joinTool;// 已加群记录
	/**
	 * Static, so every adapter instance shares one interactor; each constructor call replaces it
	 * with a new GroupInteractorImpl.
	 */
	private static GroupInteractorContract joinInteractor;
	/**
	 * Refreshed from the application at the start of each getView, so bindRow and any join
	 * callback read the user stored by the latest bind.
	 */
	private UserItem currentUser;// 当前用户
	/**
	 * Caps only the number of rows getCount reports; the backing list keeps every room.
	 */
	private int maxCount = Integer.MAX_VALUE;// 显示几个

	private OnJoinedListener listener;
	/**
	 * Pixel size of group_content_right_margin, read once in the constructor and applied to the
	 * title and summary layout params on every bind.
	 */
	private int rightMargin;

	/**
	 * Notified only after a logged-in join whose result pairs SUCCESS with 11020, so setListener
	 * must be called before such a join completes.
	 */
	public static interface OnJoinedListener {
		public abstract void onJoined();
	}

	public GroupListAdapter(BaseActivity activity,
			DisplayImageOptions imageOptions) {
		super();
		this.activity = activity;
		this.imageOptions = imageOptions;

		this.joinTool = new GroupJoinTool(activity);
		this.joinInteractor = new GroupInteractor2.GroupInteractorImpl();
		rightMargin = this.activity.getResources().getDimensionPixelSize(
				R.dimen.group_content_right_margin);

	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public List<UserChatRoom> getRooms() {
		return rooms;
	}

	public void addRoom(UserChatRoom room) {
		rooms.add(room);
		notifyDataSetChanged();
	}

	public void addRooms(List<UserChatRoom> rooms) {
		this.rooms.addAll(rooms);
		notifyDataSetChanged();
	}

	public void clear() {
		this.rooms.clear();
		notifyDataSetChanged();
	}

	public void removeRoom(int index) {
		rooms.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Removes at most the first room whose name equals roomName and notifies only when it finds
	 * one; a null or empty name does nothing.
	 */
	public void removeRoomByName(String roomName) {
		if (!TextUtils.isEmpty(roomName) && rooms != null) {
			int size = rooms.size();
			for (int i = 0; i < size; i++) {
				UserChatRoom room = rooms.get(i);
				if (roomName.equals(room.name)) {// 根据room.name判断是同一房间对象
					rooms.remove(room);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		// With 10 rooms and maxCount 3 this returns 3, with 2 rooms it returns 2, and with no list
		// it returns 0.
		return rooms != null ? rooms.size() > maxCount ? maxCount : rooms.size()
				: 0;
	}

	public UserChatRoom getRoom(int position) {
		return rooms.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so a row's id changes when rooms before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		currentUser = BangApplication.getInstance().getCurrentUser();
		// A new row is inflated without a parent, and the GroupViewHolder constructor stores
		// itself as the tag that the reuse branch reads back.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(itemLayout,
					null);
			holder = new GroupViewHolder(convertView);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		bindRow(getRoom(position), holder);
		return convertView;
	}

	private void bindRow(final UserChatRoom room, final GroupViewHolder viewHolder) {

		if (room == null || viewHolder == null) {
			return;
		}
		viewHolder.title.setText(room.naturalName);
		// A reused row may still show state from an earlier room, so the status, time and unread
		// views are hidden on every bind.
		viewHolder.status.setVisibility(View.GONE);
		viewHolder.time.setVisibility(View.GONE);
		viewHolder.newMessage.setVisibility(View.GONE);
		viewHolder.summary.setSingleLine(false);
		viewHolder.summary.setMaxLines(2);
		if (!TextUtils.isEmpty(room.descr)) {
			viewHolder.summary.setText("简介：" + room.descr);
		} else {
			viewHolder.summary.setText("暂无简介");
		}
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) viewHolder.summary
				.getLayoutParams();
		// The summary, and below it the title block, are laid out to the left of the join area
		// with the same right margin, so long text stops short of the button.
		contentParams.addRule(RelativeLayout.LEFT_OF, viewHolder.joinLayout.getId());
		contentParams.rightMargin = rightMargin;

		// 标题部分
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) viewHolder.titleLayout
				.getLayoutParams();
		titleParams.addRule(RelativeLayout.LEFT_OF, viewHolder.joinLayout.getId());
		titleParams.rightMargin = rightMargin;
		
		// 加群
		if (currentUser.isLogin()) {
			viewHolder.joinLayout.setVisibility(View.VISIBLE);
			// Joined state: the label depends on the room's type, and the button is restyled as
			// plain grey text and made unclickable.
			if (joinTool.check(currentUser.uid, room.name)) {// 已加群
				viewHolder.join
						.setText(room.isKnowledgeType ? R.string.group_status_joined
								: R.string.group_status_applied);
				viewHolder.join.setTextColor(activity.getResources().getColor(
						R.color.community_module_list_item_label));
				viewHolder.join.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				viewHolder.join.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.join.setClickable(false);
			} else {// 未加群
				// Not-joined state: a follow-style button whose tap starts a join through the
				// shared interactor.
				viewHolder.join.setText(R.string.join);
				viewHolder.join.setTextColor(activity.getResources().getColor(
						R.color.button_follow));
				viewHolder.join.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				viewHolder.join
						.setBackgroundResource(R.drawable.selector_button_follow);
				viewHolder.join.setClickable(true);
				viewHolder.join.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JoinCallbackAdapter joinCallBack = new JoinCallbackAdapter() {
							@Override
							public void onFinish() {

							}

							@Override
							public void onJoinResult(BaseActivity activity,
									String roomName, JoinResultCode resultCode,
									int isKnowledge) {
								// Both result branches below require SUCCESS. Each restyles the
								// captured holder directly so the row updates without a rebind,
								// and records the room in joinTool so later binds show the joined
								// state.
								super.onJoinResult(activity, roomName,
										resultCode, isKnowledge);
								if (isKnowledge == 11020
										&& resultCode == JoinResultCode.SUCCESS) {// 加入普通群成功
									viewHolder.join
											.setText(R.string.group_status_joined);
									viewHolder.join
											.setTextColor(GroupListAdapter.this.activity
													.getResources()
													.getColor(
															R.color.community_module_list_item_label));
									viewHolder.join.setTextSize(
											TypedValue.COMPLEX_UNIT_SP, 15);
									viewHolder.join.setBackgroundColor(Color.TRANSPARENT);
									viewHolder.join.setClickable(false);

									joinTool.save(currentUser.uid, room);
									// The listener is called only here, not for the 11021 result.
									listener.onJoined();
								}

								if (isKnowledge == 11021
										&& resultCode == JoinResultCode.SUCCESS) {// 加入知识群提交加群邀请成功
									viewHolder.join
											.setText(R.string.group_status_applied);
									viewHolder.join
											.setTextColor(GroupListAdapter.this.activity
													.getResources()
													.getColor(
															R.color.community_module_list_item_label));
									viewHolder.join.setTextSize(
											TypedValue.COMPLEX_UNIT_SP, 15);
									viewHolder.join.setBackgroundColor(Color.TRANSPARENT);
									viewHolder.join.setClickable(false);

									joinTool.save(currentUser.uid, room);
								}
							}

						};

						// The result arrives later through joinCallBack; the event is tracked
						// right after the call, whatever the outcome.
						joinInteractor.joinGroup(activity, room, null,
								joinCallBack, false);
						activity.trackEvent("02_社区", "群", "加入");

					}
				});
			}
		} else {// 未登录
			// A logged-out user sees the same join button, but a tap only shows the login prompt
			// and tracks the same event.
			viewHolder.joinLayout.setVisibility(View.VISIBLE);
			viewHolder.join.setText(R.string.join);
			viewHolder.join.setTextColor(activity.getResources().getColor(
					R.color.button_follow));
			viewHolder.join.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			viewHolder.join
					.setBackgroundResource(R.drawable.selector_button_follow);
			viewHolder.join.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils
							.showNoLoginDialog(
									activity,
									activity.getString(R.string.loginDialog_join_group));
					activity.trackEvent("02_社区", "群", "加入");
				}
			});
		}
		// The icon is loaded last, using the display options passed to the constructor.
		ImageLoader.getInstance().displayImage(room.icon, viewHolder.icon,
				imageOptions);

	}

	/**
	 * Looks up a row's child views once per inflated row; the setTag(this) call in the constructor
	 * is what getView relies on when it reuses a row.
	 */
	class GroupViewHolder {
		public View titleLayout;
		public ImageView icon;
		public TextView title;
		public EmojiconTextView summary;
		public ImageView status;
		public TextView newMessage;
		public TextView time;
		public TextView join;
		public View joinLayout;

		public GroupViewHolder(View container) {
			icon = (ImageView) container.findViewById(R.id.icon);
			title = (TextView) container.findViewById(R.id.title);
			titleLayout = container.findViewById(R.id.title_layout);
			summary = (EmojiconTextView) container.findViewById(R.id.summary);
			status = (ImageView) container.findViewById(R.id.status);
			newMessage = (TextView) container.findViewById(R.id.newMessage);
			time = (TextView) container.findViewById(R.id.time);
			joinLayout = container.findViewById(R.id.join_layout);
			join = (TextView) container.findViewById(R.id.join);

			container.setTag(this);
		}
	}

	/**
	 * 设置加群回调监听
	 */
	public void setListener(OnJoinedListener listener) {
		this.listener = listener;
	}

	/**
	 * 重置数据
	 */
	public void reset() {
		// Same effect as clear().
		rooms.clear();
		notifyDataSetChanged();
	}

}
