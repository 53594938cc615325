/*
 * General-purpose event that carries an EventType tag and at most one payload, chosen by the
 * constructor: a Bundle, a boolean flag, a String, an int code or a long timestamp. Each
 * constructor sets the type first and then only its own payload field, so the other fields keep
 * their Java defaults (null, false or 0). Receivers check getType() and read the payload that the
 * type implies. Setters let a sender change any field after construction.
 */
package com.weltario.bang.event;

import android.os.Bundle;

public class PushEvent {

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isFlag() {
		return flag;
	}

	private EventType type;
	private Bundle bundle;
	private boolean flag;
	private int code;

	private long timestamp;

	private String text;

	public PushEvent(EventType type) {
		this.setType(type);
	}

	/**
	 * The Bundle reference is stored as passed, so later changes the sender makes to that same
	 * Bundle are seen by receivers.
	 */
	public PushEvent(EventType type, Bundle bundle) {
		this.setType(type);
		this.setBundle(bundle);
	}

	public PushEvent(EventType type, boolean flag) {
		this.setType(type);
		this.setFlag(flag);
	}

	public PushEvent(EventType type,String text) {
		this.setType(type);
		this.setText(text);
	}
	public PushEvent(EventType type,int code){
		this.setType(type);
		this.setCode(code);
	}

	public Bundle getBundle() {
		return this.bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public EventType getType() {
		return this.type;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Overload resolution tells this apart from the int constructor by argument type:
	 * PushEvent(type, 5) stores code 5, while PushEvent(type, 5L) stores timestamp 5 and leaves
	 * code at 0.
	 */
	public PushEvent(EventType type, long timestamp) {
		this.setType(type);
		this.setTimestamp(timestamp);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Receivers compare these tags with getType() to know which payload to read; for example,
	 * SCHOOL_NEWS_VIEWS_CHANGE is handled by reading newsId and views from the bundle.
	 */
	public enum EventType {
		NOTIFICATION_PUSH_ARRIVE
		, ANONYMOUS_DELETE_SUCCESS
		, ANONYMOUS_FOLLOW_SUCCESS
		, ANONYMOUS_SEND_SUCCESS
		, WEB_ACTIVITY_CALLBACK
		, EXAM_MARK_SUCCESS
		, EXAM_BUY_SUCCESS
		, BIND_CHANGE                        //绑定关系发生了变化
		, GROUP_NOTICE_UPDATE
		, APPLY_JOIN_GROUP
		, ALI_PAY_SUCCESS      //阿里支付成功
		, WX_PAY_SUCCESS      //微信支付成功
		, ORDER_VERIFY_START
		, ORDER_VERIFY_END
		, ORDER_VERIFY_SUCCESS
		, CHAT_TEXT_SIZE_CHANGE
		, THREAD_TEXT_SIZE_CHANGE
		, NETWORK_CHANGE
		, CHOICENESSPUSH_EVENT//精选推送界面更新事件
		, PROFILECHANGE_EVENT //修改基本信息事件
		, SIGNINSUCCESS_EVENT   //登陆事件
		, ASYNUSER_EVENT  //同步用户信息
		, VIEWPAGER_SCRO_EVENT //课程滑动事件
		, CITY_CHANGE_EVENT   //城市变化事件
		, KNOWLEDGE_EVENT     //知识列表更新
		, COllECTCHCNGE_EVENT  //收藏改变
		, MINE_MSG_NUM_EVENT //系统消息数改变事件
		, MYBANGALLCANCEL_EVENT //全部退出我的群事件
		, MYBANG_SAVESORE_EVENT //群设置签到事件
		, NEWLOGIN_FOR_SEEUSER_EVENT  //从其他页面进入到登录名片
		, RECENT_BANG_CHANGE_EVENT // 我最近访问的群移动事件
		, SMSCODE_EVENT       // 短信验证码事件
		, ROOMMEMBER_QUITE_EVENT    //群成员退出事件
		, TAKE_PHOTO_FORUSER_EVENT
		, PRAISE_EVENT
		, USER_DATE_CHANGE_EVENT  //用户日期修改
		, USER_SCHOOL_CHANGE_EVENT  //用户学校变更
		, USER_MOBILE_CHANGE_EVENT//用户手机号变更
		, LABEL_DATA_CHANGE_EVENT //名片标签变换
		, USER_INGOT_CHANGE_EVENT  //积分变化
		, GROUP_STATUS_CHANGE_EVENT
		, LABEL_GROUP_MARK_CHANGE_EVENT
		, THREAD_HIT_RECORD_EVENT  //标记提问状态变化
		, SCHOOL_FOLLOW_STATE_CHANGE
		, CUP_FOLLOW_STATE_CHANGE
		, HISTORY_COURSE_VIDEO_STATE_CHANGE//历史课程视频次数改变
		, REVIEW_COMMIT_SUCCESS // 评论成功
		, WEB_BACK_KNOWLEDGE_CATEGORY
		, SCHOOL_NEWS_VIEWS_CHANGE
		, SCHOOL_COMMENT_UPDATE
		, SEARCH_ACTION   //搜索按钮返回
		, SEARCH_WORD_CHANGE //通知搜索词改变
		, MAIN_GUIDE_ACTION_DONE  //主页面引导完事
		, SET_SEARCH_WORD //设置搜索词
		, MAIN_SCROLL_TO_COMMUNITY //主页面滚动到班群
		, COMMUNITY_TAB_TO_ACTIVITY //班群指定活动的tab
		, CLEAR_SEARCH_TEXT
		, BROWSER_ACTIVITY_FINISH // 监听webview界面关闭事件
		, GROUP_ADDRESS_CHANGE
		,QA_ORDER_FINISH
	}
}
