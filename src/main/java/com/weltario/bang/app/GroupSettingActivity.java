/*
 * Shows and edits the settings of one group chat room, whose JID arrives as an intent extra
 * through start(); the group's details come from GroupInfoActivity.getGroupInfo() and are kept in
 * groupInfo. onCreate builds the setting rows and sets each switch from groupInfo before attaching
 * its listener, and each listener is a small static class that calls one static helper. Settings
 * stored on the server go through postRequest, whose PostRequestCallback calls the matching
 * RequestCallback only when the server answers state 1, and only that callback copies the switch
 * into groupInfo. Voice output, member level display and history clearing stay on the device, in
 * the app settings or the chat content provider. A role of 0 marks the owner, who can dissolve the
 * group, while other members quit it and do not see the owner-only rows.
 */
package com.weltario.bang.app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.chat.provider.ChatContract.MessageTable;
import com.weltario.bang.chat.provider.ChatContract.MessageTable.MessageColumn;
import com.weltario.bang.chat.provider.ChatContract.RoomTable;
import com.weltario.bang.chat.provider.ChatContract.RoomTable.RoomColumn;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.event.RoomMemberQuitEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.SetItemView;
import com.weltario.bang.model.XmppGroupInfoItem;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.weltario.bang.model.Result;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class GroupSettingActivity extends BaseActivity {

	Context context;

	private SetItemView.SetItemCheckBoxView messageNotifyItem;

	private SetItemView chatSizeItem;

	private SetItemView reportItem;

	boolean isOwner;

	private SetItemView clearHistoryItem;

	private SetItemView exitItem;

	private SetItemView.SetItemCheckBoxView voiceOutItem;

	private SetItemView.SetItemCheckBoxView showInBangItem;

	private SetItemView.SetItemCheckBoxView memberTitleItem;

	SetItemView.SetItemCheckBoxView recommendItem;

	String roomJid;

	XmppGroupInfoItem groupInfo;

	/**
	 * Opens the settings screen for roomJid; an empty or null JID builds no intent, so nothing
	 * starts and the caller is not told.
	 */
	public static void start(Context context, String roomJid) {
		Intent intent = TextUtils.isEmpty(roomJid) ? null : new Intent(context, GroupSettingActivity.class);
		if (intent != null) {
			intent.putExtra("com.weltario.bang.extra.text_roomJId", roomJid);
			context.startActivity(intent);
		}
	}

	/**
	 * Every server-backed setting goes through here: the progress indicator shows before the post,
	 * and PostRequestCallback dismisses it on both success and failure before handing an accepted
	 * body to callback.
	 */
	private void postRequest(com.loopj.android.http.RequestParams params, String url, RequestCallback callback) {

		getPresenter().showProgress();

		ApiClient.post(url, params, new PostRequestCallback(this, callback));
	}

	// Sends is_hide as the inverse of the recommend switch.
	static void updateRecommend(GroupSettingActivity activity, String url) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("name", activity.groupInfo.name);
		// For example, a checked switch sends "0" and an unchecked switch sends "1".
		params.put("is_hide", !activity.recommendItem.checkBox.isChecked() ? "1" : "0");
		activity.postRequest(params, url, new RecommendRequestCallback(activity));
	}

	/**
	 * isPush is 1 or 0 from MessageNotifyCheckListener and is sent as the string "1" or "0"; the
	 * local room record is written only after the server accepts, in PushStateRequestCallback.
	 */
	static void updatePushState(GroupSettingActivity activity, String name, int isPush) {
		activity.getPresenter().showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("name", name);
		params.put("is_push", "" + isPush);
		activity.postRequest(params, "https://api.groupapp.example/groupchat/pushstate/update",
				new PushStateRequestCallback(activity));
	}

	/**
	 * isShow is the new switch state from ShowInBangCheckListener; ShowInBangRequestCallback reads
	 * the switch again on success to update groupInfo.is_show.
	 */
	static void updateShowInBang(GroupSettingActivity activity, String url, boolean isShow) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("name", activity.groupInfo.name);
		params.put("is_show", isShow ? "1" : "0");
		activity.postRequest(params, url, new ShowInBangRequestCallback(activity));
	}

	/**
	 * Stores 1 for on and 0 for off in the app-wide settings, so the choice applies outside this
	 * room too; onCreate checks the switch only when the stored mode equals 1.
	 */
	static void saveVoiceOutMode(GroupSettingActivity activity, boolean enabled) {
		int mode = enabled ? 1 : 0;
		BangApplication.getInstance().getSettings().setVoiceOutMode(mode);
	}

	/**
	 * Keeps the room's push flag in the current user's local room record, so the device agrees
	 * with the state the server has just accepted.
	 */
	static void saveLocalRoomSetting(GroupSettingActivity activity, boolean enabled, String roomJid) {
		ChatDbHelper.RoomHelper.setEnableReceivePushNotification(activity, BangApplication.getInstance().getCurrentUser().uid,
				roomJid, enabled, BangApplication.getInstance().getGson());
	}

	// Deletes the stored messages of the room and resets its last message in the room table.
	static void clearLocalMessages(GroupSettingActivity activity) {
		String uid = BangApplication.getInstance().getCurrentUser().uid;
		Context context = activity.context;
		String jid = activity.roomJid;
		// The same selection string and arguments filter the message delete below and also the
		// room query and update further down.
		String where = MessageColumn.UID.getName() + " = ?  and " + MessageColumn.ROOM_JID.getName() + " = ? ";
		String[] whereArgs = { uid, jid };
		// delete returns the number of rows removed, so an empty history (0 rows) still counts as
		// success and still resets the room.
		if (context.getContentResolver().delete(MessageTable.CONTENT_URI, where, whereArgs) >= 0) {
			Gson gson = activity.gson;
			Cursor cursor = context.getContentResolver().query(RoomTable.CONTENT_URI, RoomTable.PROJECTION, where,
					whereArgs, null);
			if (cursor != null) {
				// The room config JSON is read from the first matching row, its last message is
				// cleared and its clear time is set, then it is written back together with the
				// plain columns, so the JSON copy and the columns show the same empty state.
				if (cursor.moveToFirst()) {
					long clearTime = ChatService.getSystemTime();
					UserChatRoom room = gson.fromJson(cursor.getString(RoomColumn.ROOM_CONFIG.getIndex()),
							UserChatRoom.class);
					room.last_message = null;
					room.lastClearTime = clearTime;
					ContentValues values = new ContentValues();
					values.put(RoomColumn.LAST_CLEAR_TIME.getName(), Long.valueOf(clearTime));
					values.put(RoomColumn.LAST_MESSAGE.getName(), "");
					values.put(RoomColumn.LAST_TIME.getName(), "0");
					values.put(RoomColumn.ROOM_CONFIG.getName(), gson.toJson(room));
					context.getContentResolver().update(RoomTable.CONTENT_URI, values, where, whereArgs);
				}
				cursor.close();
			}
			activity.showToast("消息成功清除", 1);
		} else {
			activity.showToast("消息清除失败", 1);
		}
		// Both events are posted whichever toast was shown, so listeners refresh even after a
		// failed delete.
		EventBus.getDefault().post(new BangChatServiceEvent(10093, null));
		EventBus.getDefault().post(new ChatEvent.Builder(ChatEvent.ChatEventType.CLEAR_LOCAL_MESSAGE)
				.bindRoomJID(activity.roomJid).build());
	}

	/**
	 * result is the body of a response the server accepted; an empty body leaves the room and the
	 * screen untouched.
	 */
	static void quitRoomLocally(GroupSettingActivity activity, String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				String uid = BangApplication.getInstance().getCurrentUser().uid;
				// The local room row goes first, then the quit event is broadcast with the group
				// name and the user's name, and the screen closes last.
				ChatDbHelper.RoomHelper.deleteRoom(activity.context, uid, activity.roomJid);
				RoomMemberQuitEvent quitEvent = new RoomMemberQuitEvent(activity.groupInfo.name,
						BangApplication.getInstance().getCurrentUser().uname);
				Bundle bundle = new Bundle();
				bundle.putSerializable("OnRoomMemberQuitEvent", quitEvent);
				EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ROOMMEMBER_QUITE_EVENT, bundle));
				activity.finish();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	static void showReportDialog(GroupSettingActivity activity) {
		// The listener gets the same array, so the index it receives maps straight back to a
		// reason; item 0 starts selected.
		String[] reasons = { "色情", "欺诈", "骚扰", "侵权", "广告", "暴力", "其他" };
		DialogUtils.showSingleChoiceDialog(activity.context, "请选择举报理由", reasons, 0,
				new ReportReasonListener(activity, reasons));
	}

	static void showExitConfirmDialog(GroupSettingActivity activity) {
		// isOwner is set in onCreate from groupInfo.role, so owners are asked to confirm
		// dissolving and other members to confirm quitting.
		if (activity.isOwner) {
			DialogUtils.showConfirmDialog(activity.context, "解散群组后将不可恢复，确认解散该群？",
					new DissolveConfirmListener(activity));
		} else {
			DialogUtils.showConfirmDialog(activity.context, "确定退出该群吗？", new QuitConfirmListener(activity));
		}
	}

	/**
	 * Quitting shares DissolveRequestCallback with dissolving, so an accepted quit also removes
	 * the room from this device and closes the screen.
	 */
	static void quitGroup(GroupSettingActivity activity) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("name", activity.groupInfo.name);
		activity.postRequest(params, ApiUrls.groupQuitUrl(), new DissolveRequestCallback(activity));
	}

	static void dissolveGroup(GroupSettingActivity activity) {
		activity.getPresenter().showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("name", activity.groupInfo.name);
		activity.postRequest(params, "https://api.groupapp.example/groupchat/dissolve",
				new DissolveRequestCallback(activity));
	}

	@Override
	public final void initTitle() {
		super.initTitle();
		appTitle.setTitleTextAndIcon("群设置", 0);
	}

	/**
	 * Saves the member level display switch only on the device, with no server request: the room's
	 * config JSON is updated by row ID and an event with code 10100 announces the new state.
	 */
	protected final void saveShowLevel() {
		boolean status = memberTitleItem.checkBox.isChecked();
		ContentResolver resolver = context.getContentResolver();
		String uId = BangApplication.getInstance().getCurrentUser().uid;
		String jid = roomJid;
		Gson gson = this.gson;
		StringBuffer selectLeft = new StringBuffer();
		selectLeft.append(RoomColumn.UID.getName()).append(" = ?  and ")
				.append(RoomColumn.ROOM_JID.getName()).append(" =  ? ");
		String selectRight[] = { uId, jid };
		String sortOrder = null;
		Cursor cursor = resolver.query(RoomTable.CONTENT_URI, RoomTable.PROJECTION, selectLeft.toString(), selectRight,
				sortOrder);
		// When no room row matches, nothing is written, but the event below is still posted with
		// the switch state.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String id = cursor.getString(RoomColumn.ID.getIndex());
			String configJson = cursor.getString(RoomColumn.ROOM_CONFIG.getIndex());
			UserChatRoom item = gson.fromJson(configJson, UserChatRoom.class);
			item.isShowLevel = status;

			ContentValues values = new ContentValues();
			values.put(RoomColumn.ROOM_CONFIG.getName(), gson.toJson(item));
			String where = RoomColumn.ID.getName() + " = ? ";

			// The update goes by the row ID read above, so only the row found by the user and room
			// JID query changes.
			int r = resolver.update(RoomTable.CONTENT_URI, values, where, new String[] { id });

			if (r > 0) {
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		Bundle data = new Bundle();
		data.putBoolean("isShow", status);
		data.putString("roomJId", roomJid);
		EventBus.getDefault().post(new BangChatServiceEvent(10100, data));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// The key matches the one start() writes; without a JID the else branch closes the screen
		// with a failure toast.
		roomJid = getIntent().getStringExtra("com.weltario.bang.extra.text_roomJId");
		if (!TextUtils.isEmpty(roomJid)) {
			setContentView(R.layout.activity_group_setting);
			initTitle();
			// groupInfo comes from GroupInfoActivity, so this screen cannot open on its own; when
			// that activity holds no group it closes with the same failure toast.
			XmppGroupInfoItem item = GroupInfoActivity.getGroupInfo();
			groupInfo = item == null ? null : item;
			if (groupInfo == null) {
				getPresenter().hideLoading();
				this.finish();
				Toast.makeText(context, R.string.tips_open_failed, Toast.LENGTH_LONG).show();
				return;
			}
			messageNotifyItem = new SetItemView.SetItemCheckBoxView(this, R.id.group_message_notify);
			messageNotifyItem.title.setText(getString(R.string.groups_msg_notify));
			messageNotifyItem.summary.setText(getString(R.string.notify_groupmsg_desc));

			this.voiceOutItem = new SetItemView.SetItemCheckBoxView(this, R.id.voice_out_play);
			this.voiceOutItem.title.setText(getString(R.string.play_voice_by_mac));
			this.voiceOutItem.summary.setText(getString(R.string.play_voice_by_mac_desc));
			this.voiceOutItem.setBottomCutLineVisit(true);

			this.memberTitleItem = new SetItemView.SetItemCheckBoxView(this, R.id.group_member_title);
			this.memberTitleItem.title.setText(getString(R.string.group_member_title));
			this.memberTitleItem.summary.setText(getString(R.string.group_member_title_desc) + "\n"
					+ getString(R.string.group_member_title_desc1));
			this.memberTitleItem.setTopCutLineVisit(false);
			this.memberTitleItem.setBottomCutLineVisit(true);

			this.showInBangItem = new SetItemView.SetItemCheckBoxView(this, R.id.show_in_bang);
			this.showInBangItem.title.setText(getString(R.string.group_setting_show_in_bang));
			this.showInBangItem.summary.setText(getString(R.string.group_setting_show_in_bang_desc));
			this.showInBangItem.setBottomCutLineVisit(true);

			this.recommendItem = new SetItemView.SetItemCheckBoxView(this, R.id.layout_is_beRecommend);
			this.recommendItem.title.setText(getString(R.string.group_setting_is_beRecommend));
			this.recommendItem.summary.setText(getString(R.string.group_setting_is_beRecommend_desc));
			this.recommendItem.setTopCutLineVisit(false);
			this.recommendItem.setBottomCutLineVisit(true);

			this.chatSizeItem = new SetItemView(this, R.id.group_chat_wrap);
			this.chatSizeItem.title.setText(getString(R.string.appTitle_size));
			this.chatSizeItem.setArrowStyle();
			this.chatSizeItem.setBottomCutLineVisit(true);

			this.clearHistoryItem = new SetItemView(this, R.id.clear_all_msg);
			this.clearHistoryItem.title.setText(getString(R.string.groups_clean_history_data));
			this.clearHistoryItem.setArrowStyle();

			this.reportItem = new SetItemView(this, R.id.report_group);
			this.reportItem.title.setText(getString(R.string.msg_group_report));
			this.reportItem.setArrowStyle();
			this.exitItem = new SetItemView(this, R.id.exit_group);
			// Both titles are set again below, once the role is known.
			this.exitItem.title.setText(getString(R.string.msg_group_report));
			this.exitItem.setArrowStyle();
			this.exitItem.setBottomCutLineVisit(true);

			if (groupInfo != null) {

				// Role 0 is the owner; any other role is a plain member.
				if (groupInfo.role == 0) {
					isOwner = true;
				} else {
					isOwner = false;
				}
			}

			// Each switch gets its starting state before its listener is attached, so setting it
			// here sends no request and writes nothing.
			messageNotifyItem.checkBox.setChecked(groupInfo.isReceivePush);
			messageNotifyItem.checkBox.setOnCheckedChangeListener(new MessageNotifyCheckListener(this));

			int voiceOutMode = BangApplication.getInstance().getSettings().getVoiceOutMode();
			this.voiceOutItem.checkBox.setChecked(voiceOutMode == 1);
			this.voiceOutItem.checkBox.setOnCheckedChangeListener(new VoiceOutCheckListener(this));

			memberTitleItem.checkBox.setChecked(groupInfo.isShowLevel);
			memberTitleItem.checkBox.setOnCheckedChangeListener(new ShowLevelCheckListener(this));

			this.showInBangItem.checkBox.setChecked(groupInfo.is_show);
			this.showInBangItem.checkBox.setOnCheckedChangeListener(new ShowInBangCheckListener(this));

			recommendItem.checkBox.setChecked(groupInfo.is_allow_recmd);
			this.recommendItem.checkBox.setOnCheckedChangeListener(new RecommendCheckListener(this));

			this.chatSizeItem.layout.setOnClickListener(new ChatSizeClickListener(this));
			this.clearHistoryItem.layout.setOnClickListener(new ClearHistoryClickListener(this));
			this.reportItem.layout.setOnClickListener(new ReportClickListener(this));
			this.exitItem.layout.setOnClickListener(new ExitClickListener(this));

			// Members do not see the member title and recommend rows, and the exit row reads as
			// quit instead of dissolve.
			if (isOwner) {
				this.exitItem.title.setText("解散群组");
			} else {
				this.memberTitleItem.layout.setVisibility(View.GONE);
				this.recommendItem.layout.setVisibility(View.GONE);

				this.exitItem.title.setText("退出群组");
			}

			if (groupInfo != null) {
				appTitle.setTitleTextAndIcon("群设置", 0);
			}
		} else {
			getPresenter().hideLoading();
			this.finish();
			Toast.makeText(context, R.string.tips_open_failed, Toast.LENGTH_LONG).show();
		}

	}

	/** Told of a request the server accepted (state 1), with the response body. */
	interface RequestCallback {
		void onSuccess(String body);
	}

	/** Hides the progress, hands an accepted response on and shows the server's refusal or a network failure. */
	static class PostRequestCallback extends TextHttpResponseHandler {
		private final GroupSettingActivity activity;
		private final RequestCallback callback;

		PostRequestCallback(GroupSettingActivity activity, RequestCallback callback) {
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String body) {
			activity.getPresenter().dismissProgress();
			Result result = null;
			try {
				// A body that is not valid JSON leaves result null, which falls through to the
				// generic failure toast.
				result = activity.gson.fromJson(body, Result.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (result != null && result.state == 1) {
				callback.onSuccess(body);
			} else {
				// The server's errorMsg is shown when present; otherwise, or when the body could
				// not be parsed, a generic failure message is shown.
				activity.showToast(result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "操作失败",
						Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
			activity.getPresenter().dismissProgress();
			activity.showToast("网络连接失败，请稍后再试", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Copies the recommend switch into groupInfo once the server accepts the change.
	 */
	static class RecommendRequestCallback implements RequestCallback {
		private final GroupSettingActivity activity;

		RecommendRequestCallback(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String body) {
			// The switch is read when the response arrives, not when the request was sent.
			activity.groupInfo.is_allow_recmd = activity.recommendItem.checkBox.isChecked();
		}
	}

	/**
	 * On success updates groupInfo and the local room record, so both match the switch the server
	 * accepted.
	 */
	static class PushStateRequestCallback implements RequestCallback {
		private final GroupSettingActivity activity;

		PushStateRequestCallback(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String body) {
			boolean isPush = activity.messageNotifyItem.checkBox.isChecked();
			activity.groupInfo.isReceivePush = isPush;
			saveLocalRoomSetting(activity, isPush, activity.roomJid);
		}
	}

	/**
	 * Copies the show in bang switch into groupInfo once the server accepts the change.
	 */
	static class ShowInBangRequestCallback implements RequestCallback {
		private final GroupSettingActivity activity;

		ShowInBangRequestCallback(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String body) {
			activity.groupInfo.is_show = activity.showInBangItem.checkBox.isChecked();
		}
	}

	/** Dissolving or quitting accepted: the room leaves this device too. */
	static class DissolveRequestCallback implements RequestCallback {
		private final GroupSettingActivity activity;

		DissolveRequestCallback(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String body) {
			quitRoomLocally(activity, body);
		}
	}

	/**
	 * Each toggle of the notify switch sends the new push state to the server.
	 */
	static class MessageNotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final GroupSettingActivity activity;

		MessageNotifyCheckListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			updatePushState(activity, activity.groupInfo.name, isChecked ? 1 : 0);
		}
	}

	/**
	 * Toggling only changes local settings; nothing goes to the server.
	 */
	static class VoiceOutCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final GroupSettingActivity activity;

		VoiceOutCheckListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			saveVoiceOutMode(activity, isChecked);
		}
	}

	/**
	 * isChecked is not passed on; saveShowLevel reads the switch itself.
	 */
	static class ShowLevelCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final GroupSettingActivity activity;

		ShowLevelCheckListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			activity.saveShowLevel();
		}
	}

	/**
	 * Sends the new show state to the showStatusUpdateUrl endpoint.
	 */
	static class ShowInBangCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final GroupSettingActivity activity;

		ShowInBangCheckListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			updateShowInBang(activity, ApiUrls.showStatusUpdateUrl(), isChecked);
		}
	}

	/**
	 * updateRecommend reads the switch itself, so isChecked is not passed on.
	 */
	static class RecommendCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final GroupSettingActivity activity;

		RecommendCheckListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			updateRecommend(activity, ApiUrls.recmdStatusUpdateUrl());
		}
	}

	/**
	 * Opens the font size screen with SOURCE_CHAT, so the size chosen there applies to chat.
	 */
	static class ChatSizeClickListener implements View.OnClickListener {
		private final GroupSettingActivity activity;

		ChatSizeClickListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			new FontActivity.FontSizeIntent(activity, FontActivity.SOURCE_CHAT).start();
		}
	}

	/**
	 * Clears at once, with no confirmation dialog.
	 */
	static class ClearHistoryClickListener implements View.OnClickListener {
		private final GroupSettingActivity activity;

		ClearHistoryClickListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			clearLocalMessages(activity);
		}
	}

	/**
	 * Opens the reason picker; the report is sent from ReportReasonListener.
	 */
	static class ReportClickListener implements View.OnClickListener {
		private final GroupSettingActivity activity;

		ReportClickListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			showReportDialog(activity);
		}
	}

	/**
	 * The dialog shown depends on isOwner.
	 */
	static class ExitClickListener implements View.OnClickListener {
		private final GroupSettingActivity activity;

		ExitClickListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			showExitConfirmDialog(activity);
		}
	}

	/**
	 * Only the positive button dissolves the group; any other button just closes the dialog.
	 */
	static class DissolveConfirmListener implements MaterialDialog.SingleButtonCallback {
		private final GroupSettingActivity activity;

		DissolveConfirmListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			if (which == DialogAction.POSITIVE) {
				dissolveGroup(activity);
			}
		}
	}

	/**
	 * Only the positive button sends the quit request.
	 */
	static class QuitConfirmListener implements MaterialDialog.SingleButtonCallback {
		private final GroupSettingActivity activity;

		QuitConfirmListener(GroupSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			if (which == DialogAction.POSITIVE) {
				quitGroup(activity);
			}
		}
	}

	/** Sends the chosen reason as a group report (feedback type 2, as the group card's report does). */
	static class ReportReasonListener implements MaterialDialog.ListCallbackSingleChoice {
		private final GroupSettingActivity activity;
		private final String[] reasons;

		ReportReasonListener(GroupSettingActivity activity, String[] reasons) {
			this.activity = activity;
			this.reasons = reasons;
		}

		@Override
		public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
			// An index outside the reasons array sends nothing and returns false.
			if (which < 0 || which >= reasons.length) {
				return false;
			}
			// Spaces are removed from the model and the release, so that, for example, a model of
			// "Pixel 7" becomes "Pixel7" and the only separators left in the text are the ones
			// added here.
			String deviceInfo = "设备: " + Build.BRAND + " " + Build.MODEL.replaceAll(" ", "") + "|" + "系统: "
					+ Build.VERSION.RELEASE.replaceAll(" ", "");
			// The content is the reason and the room JID joined by "|"; the request runs on the IO
			// scheduler and its result is handled on the main thread, where the toasts are shown.
			new UserInteractor.UserServiceImpl().reportFeedback(2, reasons[which] + "|" + activity.roomJid, deviceInfo)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Result>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							activity.showToast("提交失败，稍后再试", Toast.LENGTH_SHORT);
						}

						@Override
						public void onNext(Result result) {
							// Any state above 0 counts as a successful report, and a null result
							// counts as a failure.
							activity.showToast(result != null && result.state > 0 ? "举报成功" : "提交失败，稍后再试",
									Toast.LENGTH_SHORT);
						}
					});
			return true;
		}
	}

}
