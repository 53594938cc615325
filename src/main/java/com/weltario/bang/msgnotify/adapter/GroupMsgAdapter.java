/*
 * Adapts a list of XmppGroupMsgItem messages to two row layouts chosen by message_type.
 * getItemViewType sends types 2–5 and 7–12 to a one-line system row and every other type to a
 * normal row with avatar, name, text and action button. getView inflates a row or reuses one
 * together with its tagged holder, then binds it. For type 1, the action button sends a
 * join-accept request and updates the row when the server returns state 1; for type 6, it opens
 * the group's info screen. System rows open a browser page for types 9–12. The context is cast to
 * GroupMsgActivity in the constructor and to BaseActivity in handleJoinRequest.
 */
package com.weltario.bang.msgnotify.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.model.Result;
import com.weltario.bang.msgnotify.GroupMsgActivity;
import com.weltario.bang.msgnotify.model.XmppGroupMsgManager;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.CommonUiUtil;
import com.google.gson.Gson;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class GroupMsgAdapter extends BaseAdapter {
	/**
	 * The two view type ids returned by getItemViewType; they must stay below getViewTypeCount(),
	 * which is 2.
	 */
	private int systemType = 0;
	private int normalType = 1;
	
	private Context context;
	/**
	 * setMessages stores the caller's list reference directly, and the add, remove and clear
	 * methods change whichever list is held.
	 */
	List<XmppGroupMsgManager.XmppGroupMsgItem> messages;
	private ImageLoaderHelper avatarLoader;

	@Override
	public Object getItem(int position) {
		return getMessageAt(position);
	}
	
	public GroupMsgAdapter(Context context) {
		this.context = context;
		messages = new ArrayList<XmppGroupMsgManager.XmppGroupMsgItem>();
		int avatarSize = (int) BangApplication.getInstance().getResources()
				.getDimension(R.dimen.bang_avatar_size);
		// The avatar loader comes from the hosting GroupMsgActivity and is sized to
		// bang_avatar_size; any other context type throws ClassCastException here.
		avatarLoader = ((GroupMsgActivity) this.context).getImageLoader(avatarSize);
	}

	public void addMessage(XmppGroupMsgManager.XmppGroupMsgItem msg) {
		if (messages != null) {
			messages.add(msg);
		}
		notifyDataSetChanged();
	}

	public void setMessages(List<XmppGroupMsgManager.XmppGroupMsgItem> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	public void addMessages(List<XmppGroupMsgManager.XmppGroupMsgItem> messages) {
		// Appends every message in order and then sends a single change notification.
		for (XmppGroupMsgManager.XmppGroupMsgItem msg : messages) {
			this.messages.add(msg);
		}
		notifyDataSetChanged();
	}

	public void removeMessage(int position) {
		messages.remove(position);
		notifyDataSetChanged();
	}

	public void clearMessages() {
		messages.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	public XmppGroupMsgManager.XmppGroupMsgItem getMessageAt(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids shift when a row is removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int msgType;
		switch (messages.get(position).message_type) {
		/* 定义：是否是普通类型的消息 */
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			msgType = systemType;
			break;
		default:
			msgType = normalType;
			break;
		}
		return msgType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NormalMsgHolder groupMsgHolder = null;
		SystemMsgHolder systemMsgHolder = null;
		// The view type picks both the layout and the holder class; since recycled views come from
		// the same type, the tag on convertView matches the holder cast below.
		int messageType = getItemViewType(position);
		Logger.verbose(
				"GroupMsgManagerAdapter", "position------>" + position + "   type------>" + messageType);
		if (convertView == null) {
			// 为不同类型的消息设置不同的View
			if (messageType == normalType) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_group_message_normal, null);
				groupMsgHolder = new NormalMsgHolder(convertView);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_group_message_system, null);
				systemMsgHolder = new SystemMsgHolder(convertView);
			}
		} else {
			if (messageType == normalType) {
				groupMsgHolder = (NormalMsgHolder) convertView.getTag();
			} else {
				systemMsgHolder = (SystemMsgHolder) convertView.getTag();
			}
		}

		// 为不同类型的消息设置不同内容
		if (messageType == normalType) {
			bindNormalMessage(groupMsgHolder, position);
		} else {
			bindSystemMessage(systemMsgHolder, position);
		}
		return convertView;
	}

	private void bindSystemMessage(SystemMsgHolder holder, final int position) {
		String group_name = messages.get(position).natural_name;
		final XmppGroupMsgManager.XmppGroupMsgItem msgItem = messages.get(position);

		// Every type that getItemViewType sends here has its own case. Types 9 and 10 combine the
		// group name with content, and types 11 and 12 combine the publisher name with content.
		switch (messages.get(position).message_type) {
		case 2:
			holder.text.setText("\u6211\u6210\u529f\u52a0\u5165\u3010" + group_name + "\u3011");
			break;
		case 3:
			holder.text.setText("\u62d2\u7edd\u52a0\u5165\u3010" + group_name + "\u3011");
			break;
		case 4:
			holder.text.setText(messages.get(position).publish_user_name + "\u9000\u51fa\u3010"
					+ group_name + "\u3011");
			break;
		case 5:
			holder.text.setText("\u88ab\u7ba1\u7406\u5458\u79fb\u51fa\u3010" + group_name + "\u3011");
			break;
		case 7:
			holder.text.setText("\u3010" + group_name + "\u3011\u88ab\u7ba1\u7406\u5458\u89e3\u6563");
			break;
		case 8:
			holder.text.setText("\u60a8\u89e3\u6563\u4e86\u7fa4\u3010" + group_name + "\u3011");
			break;
		case 9:
			holder.text.setText(context.getString(R.string.msg_upgrade,
					group_name, messages.get(position).content));
			break;
		case 10:
			holder.text.setText(context.getString(
					R.string.msg_groupget_packet, group_name,
					messages.get(position).content));
			break;
		case 11:
			holder.text.setText(context.getString(
					R.string.msg_packet_go, messages
							.get(position).publish_user_name,
					messages.get(position).content));
			break;
		case 12:
			holder.text.setText(context.getString(
					R.string.msg_packet_get, messages
							.get(position).publish_user_name,
					messages.get(position).content));
			break;
		default:
			break;
		}
		// MsgClickListener takes params[0] as content and params[1] as groupName, so here content
		// is msgItem.name and groupName is msgItem.content_ext.
		holder.wrapper
				.setOnClickListener(new MsgClickListener(messages
						.get(position).message_type, msgItem.name,
						msgItem.content_ext));
	}

	private void bindAvatar(final NormalMsgHolder holder, final String userId) {
		// Unlike the image, the click handler opens the personal page with the userId even when it
		// is null.
		String imgUrl = CommonUiUtil.getScaledAvatarUrl(userId);
		if (userId != null) {
			avatarLoader.displayImage(imgUrl, holder.avatar, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2);
		} else {
			holder.avatar.setImageResource(R.drawable.icon_msg_system_avatar);
		}

		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PersonalHomeActivity.start(context, null, userId);
			}
		});

	}

	private void bindNormalMessage(final NormalMsgHolder holder, final int position) {
		String group_name = messages.get(position).natural_name;

		// 填充通用属性
		bindAvatar(holder, messages.get(position).publish_user_name);
		// A null publish_user_name leaves the name empty.
		holder.name.setText(messages.get(position).publish_user_name);
		holder.verifyText.setText(messages.get(position).content);

		int operate_status = messages.get(position).operate_status;
		// 根据消息类型填充不同数据
		switch (messages.get(position).message_type) {
		case 1:
			// 操作过的申请加群信息状态
			if (operate_status == 3) {
				setActionBackground(holder, R.drawable.icon_msg_allowed);
				holder.actionButton.setEnabled(false);
			} else {
				setActionBackground(holder, R.drawable.bang_btn_mes);
				holder.actionButton.setEnabled(true);
			}
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleJoinRequest(position, holder);
				}
			});
			holder.description.setText("\u7533\u8bf7\u52a0\u5165\u3010" + group_name + "\u3011");
			break;
		case 6:
			holder.actionButton
					.setBackgroundResource(R.drawable.icon_msg_see);
			holder.actionButton.setEnabled(true);

			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(
							context, ChatHelper.toGroupJid(messages
									.get(position).name));
					builder.params.verified = true;
					builder.start();
				}
			});
			holder.description.setText("\u9080\u8bf7\u4f60\u52a0\u5165\u3010" + group_name + "\u3011");
			break;
		default:
			break;
		}
	}

	private void handleJoinRequest(final int position,
			final NormalMsgHolder holder) {
		((BaseActivity) context).getPresenter().showLoading();

		RequestParams params = new RequestParams();
		params.put("message_id", messages.get(position).message_id);

		// A GET request to groupAcceptUrl with the item's message_id as its only parameter.
		ApiClient.get(ApiUrls.groupAcceptUrl(), params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int failureCode, Header[] headers,
							String rawData, Throwable throwable) {
						Toast.makeText(context, "\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonData) {
						// Only a 200 response with a body is parsed into a Result with Gson; other
						// successes show nothing.
						if (statusCode == 200 && rawJsonData != null) {
							Result result = new Gson().fromJson(rawJsonData,
									Result.class);

							if (result != null && result.state == 1) {
								// The model is updated as well as the holder, so the change
								// survives the row being rebound.
								messages.get(position).operate_status = 3;
								holder.actionButton
										.setBackgroundResource(R.drawable.icon_msg_allowed);
								holder.actionButton.setEnabled(false);

								ChatServiceLauncher.startRoomSync(context);
								ChatServiceLauncher.joinRoom(context);
							}
							// The error codes are checked separately from state; 100013 and 100020
							// each show their own long toast.
							if (result != null && result.errorCode == 100013) {
								// 提示群已满，不能再添加群员
								Toast.makeText(context, "\u8be5\u7528\u6237\u5df2\u7ecf\u52a0\u6ee1\u7fa4\uff0c\u4e0d\u80fd\u518d\u52a0\u5165\u7fa4\u7ec4", Toast.LENGTH_LONG).show();
							} else if (result != null && result.errorCode == 100020) {
							    // 提示添加当前群操作失败，当前群已达人数上限
                                Toast.makeText(context, "\u8be5\u7fa4\u5df2\u8fbe\u4eba\u6570\u4e0a\u9650", Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void onFinish() {
						((BaseActivity) context).getPresenter().hideLoading();
					}
				});
	}

	private void setActionBackground(NormalMsgHolder holder, int resId) {
		holder.actionButton.setBackgroundResource(resId);
	}

	/**
	 * Each holder stores itself as its view's tag, so getView can recover it from a recycled
	 * convertView.
	 */
	static class SystemMsgHolder {
		TextView text;
		RelativeLayout wrapper;

		public SystemMsgHolder(View view) {
			text = (TextView) view.findViewById(R.id.tvDescription);
			wrapper = (RelativeLayout) view.findViewById(R.id.wraper);
			view.setTag(this);
		}
	}

	static class NormalMsgHolder {
		ImageView avatar;
		TextView name;
		TextView description;
		TextView actionButton;
		TextView verifyText;

		public NormalMsgHolder(View view) {
			avatar = (ImageView) view.findViewById(R.id.imgUserIcon);
			name = (TextView) view.findViewById(R.id.tvName);
			description = (TextView) view.findViewById(R.id.tvDescription);
			actionButton = (TextView) view
					.findViewById(R.id.btn_msgManager_operation);
			verifyText = (TextView) view.findViewById(R.id.tvVerify);
			view.setTag(this);
		}
	}

	/**
	 * A non-static inner class, so the browser screen can be started with the adapter's context.
	 */
	class MsgClickListener implements View.OnClickListener {
		int messageType;
		String groupName;
		String content;

		public MsgClickListener(int msg, String... params) {
			this.messageType = msg;
			this.groupName = params[1];
			this.content = params[0];
		}

		@Override
		public void onClick(View v) {
			String url = null;
			// Types 9 and 10 always build a URL. Types 11 and 12 build one only when both fields
			// are non-empty, and both call awardResultUrl(content, groupName).
			switch (messageType) {
			case 9:

				url = ApiUrls.groupActiveUrl(content);
				break;
			case 10:
				url = ApiUrls.awardScoreBaseUrl(content);
				break;
			case 11:
				if (!TextUtils.isEmpty(groupName)
						&& !TextUtils.isEmpty(content)) {
					url = ApiUrls.awardResultUrl(content, groupName);
				}
				break;
			case 12:
				if (!TextUtils.isEmpty(groupName)
						&& !TextUtils.isEmpty(content)) {
					url = ApiUrls.awardResultUrl(content, groupName);
				}
				break;

			default:
				// Other message types are not clickable.
				return;
			}

			// Reached with null only when type 11 or 12 lacked a field; in that case no page
			// opens.
			if (url == null) return;

			Logger.warn("url = " + url);

			(new BrowserActivity.BrowserIntentBuilder(context, url)).start();
		}
	}
}
