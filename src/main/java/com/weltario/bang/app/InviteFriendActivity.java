/*
 * Offers ways to invite people, in two modes picked by the "from" extra: 1 adds personal friends,
 * and any other value invites people into the room named by the "room_id" and "roomname" extras.
 * onCreate sets up the title and binds a click listener to each option row. onClick sends each
 * option to a user search, an SMS intent, the in-app add-friends screen, or a share through
 * ShareHelper to WeChat, Moments or QQ. Each branch first records an analytics event, then fills
 * the manager's ShareData or intent with text and a friend or group detail URL, depending on the
 * mode.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.component.share.ShareData;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.util.ApiUrls;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

/** 邀请好友|家长帮
 */

public class InviteFriendActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate and used as the Context for intents built in the click handlers.
	 */
	private Activity activity; //需在onCreate里面初始化
	private ShareHelper.ShareManager shareManager;
	/**
	 * Read from the "from" extra with a default of 0; only 1 takes the add-friend path, and every
	 * other value takes the group path.
	 */
	private int fromType; //0,IM邀请进群; 1,单独的邀请好友

	/**
	 * roomId and roomName come from intent extras and are read only on the group path; they are
	 * null if the extras are absent.
	 */
	private String roomId; //邀请组ID
	private String roomName; //邀请组名称

	RelativeLayout phoneFriendLayout, jzbFriendLayout, wxFriendLayout, qqFriendLayout, wxMomentsLayout, searchLayout;

	/**
	 * optionIds and optionLayouts match by index, and the last entry is the search row that group
	 * mode hides.
	 */
	private int[] optionIds = new int[] {R.id.rl_phone_friend, R.id.rl_jzb_friend, R.id.rl_wx_friend, R.id.rl_qq_friend, R.id.rl_wx_friend_quan, R.id.myBangSearchWrapper};
	/**
	 * The named layout fields are still unset when this array is built, so it starts full of nulls
	 * until initViews fills each slot by id.
	 */
	private RelativeLayout[] optionLayouts = new RelativeLayout[] {phoneFriendLayout, jzbFriendLayout, wxFriendLayout, qqFriendLayout, wxMomentsLayout, searchLayout};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_invite_friend);

		initTitle();
		initViews();
	}

	private void initViews(){
		shareManager = new ShareHelper.ShareManager(this);
		// The holder finds the option labels under the R.id.wraper view.
		InviteOptionsHolder options = new InviteOptionsHolder(findViewById(R.id.wraper));
		//绑定点击事件
		for (int i = 0; i < optionIds.length; i++) {
			// A missing id yields null here, and the next line would then throw.
			optionLayouts[i] = (RelativeLayout) findViewById(optionIds[i]);
			optionLayouts[i].setOnClickListener(this);
		}
		
		fromType = getIntent().getIntExtra("from", 0);

		appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
		if (fromType == 1) {
			prepareAddFriendTitle();
			appTitle.setTitleTextAndIcon(getString(R.string.friend_add), 0);
		} else {
			// The last slot is the search row, which is hidden when inviting into a group.
			optionLayouts[optionLayouts.length - 1].setVisibility(View.GONE);

			initGroupInviteTitle();
			appTitle.setTitleTextAndIcon(getString(R.string.share_to), 0);
			
			//修改部分文字
			options.eduuText.setText("家长帮好友");
			// Group mode replaces the option labels with fixed Chinese text.
			options.phoneText.setText("手机联系人");
			options.wxFriendText.setText("微信好友");
			options.wxMomentsText.setText("微信朋友圈");
			options.qqText.setText("QQ好友");
		}
		roomId = getIntent().getStringExtra("room_id");
		roomName = getIntent().getStringExtra("roomname");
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
	public void onClick(View v) {
		// Assumes a current user exists; the uid builds the friend detail link and is passed to
		// the share helpers.
		String uName = BangApplication.getInstance().getCurrentUser().uname;
		String id = BangApplication.getInstance().getCurrentUser().uid;
		switch (v.getId()) {
			case R.id.myBangSearchWrapper:
				new SearchActivity.SearchIntentBuilder(activity).setType(SearchActivity.SearchType.USER).start();
				break;

			case R.id.rl_phone_friend:
				sendSms(id);
				break;

			case R.id.rl_jzb_friend:
				openAddFriends();
				break;

			case R.id.rl_wx_friend:
				if (!CommonUiUtil.isWeChatInstalled(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "你还没有安装微信", Toast.LENGTH_LONG).show();
				} else {
					shareWeChat(uName, id);
				}
				break;
				
			case R.id.rl_wx_friend_quan:
				if (!CommonUiUtil.isWeChatInstalled(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "你还没有安装微信", Toast.LENGTH_LONG).show();
				} else {
					shareWxMoments(id);
				}
				break;

			case R.id.rl_qq_friend:
				shareQq(uName, id);
				break;

			default:
				break;
		}

		// Runs after every click, including ids the switch does not match.
		BangApplication.onActivityExit();
	}

	private void shareQq(String uName, String id) {
		// The manager's share object is filled in place, default image first, before shareToQq
		// sends it.
		ShareData sc = shareManager.getShareData();
		sc.setDefaultImage(this);
		if (fromType == 1) {
			prepareAddFriendQq();
			sc.title = getString(R.string.share_addFriend_title);
			sc.text = getString(R.string.share_qq_content);
			// Friend mode links to the current user's detail page by uid, and group mode links to
			// the room's page.
			sc.targetUrl = ApiUrls.friendDetailUrl(id);
		} else {
			prepareGroupInviteQq();
			// roomName is formatted into both strings; if it is null, the format argument is null.
			sc.title = getString(R.string.share_invite_title, roomName);
			sc.text = getString(R.string.share_friend_wx, roomName);
			sc.targetUrl = ApiUrls.groupDetailUrl(roomId);
		}
		
		shareManager.shareToQq();
	}

	private void shareWxMoments(String id) { //分享到微信朋友圈
		ShareData sc = shareManager.getShareData();
		sc.setDefaultImage(this);
		if (fromType == 1) {
			prepareAddFriendMoments();
			sc.title = getString(R.string.share_qq_content);
			sc.text = getString(R.string.share_qq_content);
			sc.targetUrl = ApiUrls.friendDetailUrl(id);
		} else {
			prepareGroupInviteMoments();
			sc.title = getString(R.string.share_friend_wx, roomName);
			sc.text = getString(R.string.share_friend_wx, roomName);
			sc.targetUrl = ApiUrls.groupDetailUrl(roomId);
		}
		
		shareManager.shareToWxMoments();
	}

	private void shareWeChat(String uName, String id) {
		ShareData sc = shareManager.getShareData();
		sc.setDefaultImage(this);
		if (fromType == 1) {
			prepareAddFriendWx();
			sc.title = getString(R.string.share_qq_content);
			sc.text = getString(R.string.share_addFriend_title);
			sc.targetUrl = ApiUrls.friendDetailUrl(id);
		} else {
			prepareGroupInviteWx();
			sc.title = getString(R.string.share_invite_title, roomName);
			sc.text = getString(R.string.share_friend_wx, roomName);
			sc.targetUrl = ApiUrls.groupDetailUrl(roomId);
		}
		
		shareManager.shareToWeChat();
	}

	/**
	 * Both modes open AddFriendsActivity, and only group mode passes the room id under the "from"
	 * extra.
	 */
	private void openAddFriends() {
		if (fromType == 1) {
			prepareAddFriendEduu();
			Intent i = new Intent(activity, AddFriendsActivity.class);
			startActivity(i);
		} else {
			prepareGroupInviteEduu();
			Intent i = new Intent(activity, AddFriendsActivity.class);
			i.putExtra("from", roomId);
			startActivity(i);
		}
	}

	private void sendSms(String id) {// 启动发送信息的界面
		// An empty smsto: URI leaves the recipient blank for the user to pick; the body is
		// share_friend_email with the link formatted in.
		Uri smsToUri = Uri.parse("smsto:");

		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		
		if (fromType == 1) {
			prepareAddFriendSms();
			intent.putExtra("sms_body", String.format(getString(R.string.share_friend_email), ApiUrls.friendDetailUrl(id)));
		} else { //入群
			prepareGroupInviteSms();
			intent.putExtra("sms_body", String.format(getString(R.string.share_friend_email), ApiUrls.groupDetailUrl(roomId)));
		}
		
		startActivity(intent);
	}

	/**
	 * Holds the option label views so group mode can rewrite their text.
	 */
	static class InviteOptionsHolder {
		TextView phoneText;
		TextView eduuText;
		TextView wxFriendText;
		TextView wxMomentsText;
		TextView qqText;

		public InviteOptionsHolder(View v) {
			phoneText = (TextView) v.findViewById(R.id.tv_textPhone);
			eduuText = (TextView) v.findViewById(R.id.tv_eduu);
			wxFriendText = (TextView) v.findViewById(R.id.tv_wx_friend);
			wxMomentsText = (TextView) v.findViewById(R.id.tv_wx_quan);
			qqText = (TextView) v.findViewById(R.id.tv_qq);
		}
	}

	/**
	 * This and each helper below make one trackScreen or trackEvent call with fixed strings.
	 * Group-invite helpers use category "群组", and add-friend helpers use "好友".
	 */
	private void initGroupInviteTitle() {
		trackScreen("邀请入群");
	}
	
	private void prepareGroupInviteSms() { //群组-邀请入群-邀请手机联系人入群
		trackEvent("群组", "邀请入群", "邀请手机联系人入群");
	}

	private void prepareGroupInviteEduu() { //群组-邀请入群-邀请原eduu好友入群
		trackEvent("群组", "邀请入群", "邀请原eduu好友入群"); 
	}

	private void prepareGroupInviteWx() { //群组-邀请入群-邀请微信好友入群
		trackEvent("群组", "邀请入群", "邀请微信好友入群");
	}

	private void prepareGroupInviteQq() { //群组-邀请入群-邀请qq好友入群
		trackEvent("群组", "邀请入群", "邀请qq好友入群");
	}

	private void prepareGroupInviteMoments() { //群组-邀请入群-邀请朋友圈好友入群
		trackEvent("群组", "邀请入群", "邀请朋友圈好友入群");
	}

	private void prepareAddFriendTitle() {
		trackScreen("添加好友");
	}
	
	private void prepareAddFriendSms() { //邀请/添加好友-通过手机联系人添加好友
		trackEvent("好友", "添加好友", "手机联系人加好友");
	}

	private void prepareAddFriendEduu() { //邀请/添加好友-原eduu添加好友
		trackEvent("好友", "添加好友", "原eduu加好友");
	}

	private void prepareAddFriendWx() { //邀请/添加好友-微信添加好友
		trackEvent("好友", "添加好友", "微信加好友"); 
	}

	private void prepareAddFriendQq() { //邀请/添加好友-qq添加好友
		trackEvent("好友", "添加好友", "qq加好友");
	}

	private void prepareAddFriendMoments() { //邀请/添加好友-朋友圈添加好友
		trackEvent("好友", "添加好友", "朋友圈加好友"); 
	}
}
