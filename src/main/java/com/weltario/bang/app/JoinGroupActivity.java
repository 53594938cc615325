/*
 * Lets the user write a reason for joining a chat room and submit the request. onCreate pre-fills
 * the reason, checks the "room_id" extra, and loads the user's group quota. The quota reply sets
 * remainingSlots, which the title bar's submit button checks before calling GroupInteractor2 to
 * apply. On success, it refreshes user data, saves the uid and room pair through GroupJoinTool,
 * posts an APPLY_JOIN_GROUP event and closes. JoinGroupLauncher builds the intent with the room id
 * under the same extra key.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.interactor.GroupInteractor2;
import com.weltario.bang.model.GroupUserInfoItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUtil;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

/**
 * 入群申请理由
 */
public class JoinGroupActivity extends SwipeBackActivity {
	private EditText reasonInput;

	private TextView groupPropView;
	private String roomId;
	/**
	 * Starts at 0, so submitting is refused until the quota reply reports can_join_number greater
	 * than joined_number.
	 */
	private int remainingSlots = 0; //可用空位

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_group);
		
		reasonInput = (EditText) findViewById(R.id.et_join_reson);
		// Pre-fills a greeting with the stored user's name, so a stored user is assumed to exist.
		reasonInput.setText("HI 群主，我是" + AppPreferences.getInstance(getApplicationContext()).getUser().uname);
		KeyboardUtil.setVisible(reasonInput, true, 300);
		CommonUtil.moveCursorToEnd(reasonInput);
		groupPropView = (TextView) findViewById(R.id.tv_group_prop);

		roomId = getIntent().getStringExtra("room_id");
		// Without a room id the screen shows a toast and closes before any request is sent or the
		// title is set.
		if (TextUtils.isEmpty(roomId)) {
			Toast.makeText(this, R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
			finish();
		} else { 
			loadGroupInfo();
			initTitle();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initTitle() { 
		super.initTitle();
		appTitle.setTitleTextAndIcon("申请加入", 0);
		appTitle.setRightText("提交");
		appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
		appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));
		// 提交按钮
		appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty reason is rejected before the length and quota checks.
				if (TextUtils.isEmpty(reasonInput.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输验证信息", Toast.LENGTH_LONG).show();
					return;
				}
				// Length counts characters, so for example a 21-character reason is rejected; the
				// pre-filled greeting plus a long name can reach that.
				if (reasonInput.length() > 20) {
					Toast.makeText(getApplicationContext(), "验证信息不能超过20个字符", Toast.LENGTH_LONG).show();
					return;
				}
				// Non-positive slots, including the initial 0 before the quota loads, show the
				// max-group message instead of applying.
				if (remainingSlots > 0) { 
					new GroupInteractor2.GroupInteractorImpl().applyJoinGroup(JoinGroupActivity.this, roomId, reasonInput.getText().toString(), false, new GroupInteractor2.JoinCallbackAdapter() {
						@Override
						public void onFinish() { }

						@Override
						public void onJoinResult(BaseActivity activity, String roomId, GroupInteractor2.JoinResultCode code, int errCode) {
							super.onJoinResult(activity, roomId, code, errCode);

							// Only SUCCESS closes the screen; any other code leaves it open with
							// the typed reason.
							if (code == GroupInteractor2.JoinResultCode.SUCCESS) {
								KeyboardUtil.hideKeyboard(reasonInput);
								BangApplication.refreshUserData();
								
								String uid = AppPreferences.getInstance(JoinGroupActivity.this).getUser().uid;
								// Records locally that this user applied to this room.
								new GroupJoinTool(JoinGroupActivity.this).save(uid, roomId);
								
								// 通知入群申请已发送
								EventBus.getDefault().post(new PushEvent(PushEvent.EventType.APPLY_JOIN_GROUP));
								JoinGroupActivity.this.finish();
							}
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.groups_msg_max_group), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void loadGroupInfo() { //加载群信息
		getPresenter().showProgress(); 
		// The quota request does not include the room id, so it describes the user's limits rather
		// than the room's.
		ApiClient.getDirect(ApiUrls.groupUserInfoUrl(), 
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Logger.warn(responseString);
						// dismissProgress also runs in onFinish, so it can be called twice for one
						// request.
						getPresenter().dismissProgress(); 
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						getPresenter().dismissProgress(); 

						if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
							Logger.warn(responseString);
							if (!TextUtils.isEmpty(responseString)) {
								try {
									GroupUserInfoItem result = gson.fromJson(responseString, GroupUserInfoItem.class); //Json转换
									if (result != null && result.errorCode == 0) {
										int joinedNum = result.res.joined_number; //已加入
										// For example, can_join_number 5 and joined_number 3 give
										// 2 free slots; 3 and 5 give -2, which is shown as 0 and
										// blocks submission.
										remainingSlots = result.res.can_join_number - joinedNum; //可加入
										groupPropView.setText(getString(R.string.join_in_group_num, joinedNum, remainingSlots > 0 ? remainingSlots : 0));
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						getPresenter().dismissProgress(); 
					}
		});
	}  

	public static class JoinGroupLauncher extends BaseActivity.IntentLauncher {
		public String roomId;

		public JoinGroupLauncher(Context ctx, String roomId) {
			super(ctx);
			this.roomId = roomId;
		}

		@Override
		public Intent createIntent() {
			Intent i = new Intent(context, JoinGroupActivity.class);
			// The "room_id" key matches the one onCreate reads.
			i.putExtra("room_id", roomId);
			return i;
		}
	}
}
