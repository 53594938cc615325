/*
 * Serializable topic article record; its avatar helper ignores the item's own uid fields and
 * builds the URL from whatever uid is passed in.
 */
package com.weltario.bang.model;

import com.zentania.android.util.ApiUrls;

import java.io.Serializable;

/**科普文章
 * */
public class TopicItem implements Serializable {
	private static final long serialVersionUID = 7005709956174029366L;
	public String id; // 文章Id
	public String msg;
	public String uid;
	public String fuid;
	public String ctime; // 发布时间

	public String getAvatarUrlById(String uid, int sizeOfPixels) {
		return ApiUrls.avatarUrlByUid(uid, sizeOfPixels);
	}
	
}
