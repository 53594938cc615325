/*
 * Collects third-party login data from two string maps: updateAuthData takes openid and
 * access_token, and updateData takes the unionid, nickname, avatar URL and sex.
 */
package com.weltario.bang.model;

import android.text.TextUtils;

import java.util.Map;

public class WeiXinItem {

	public String openid;
	
	public String nickName;
	public String access_token;
	public String headimgurl;
	public String sex;
	public String unionid;
	
	public String country;
	public String province;
	public String city;

	public void updateAuthData(Map<String, String> map) {
		openid = map.get("openid");
		access_token = map.get("access_token");
	}

	public void updateData(Map<String, String> map) {
		unionid = map.get("unionid");
		nickName = map.get("nickname");
		// Falls back to screen_name when nickname is missing or empty, so either key fills
		// nickName.
		if(TextUtils.isEmpty(nickName)){
			nickName = map.get("screen_name");
		}
		headimgurl = map.get("headimgurl");
		sex = map.get("sex");
	}

	@Override
	public String toString() {
		// Joins the fields with no separator between each value and the next label, for logging.
		return "unionid = " + unionid + "nickName = " + nickName + "openid = " + openid + "headimgurl = " + headimgurl;
	}
	
}
