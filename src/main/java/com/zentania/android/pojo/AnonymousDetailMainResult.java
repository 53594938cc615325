/*
 * Gson model for the main body of an anonymous post's detail page, including share data, with a
 * converter to the AnonDetailItem that the detail view shows.
 */
package com.zentania.android.pojo;

import com.zentania.android.anonymous.detail.AnonDetailItem;

public class AnonymousDetailMainResult {

    public long id;
    public long create_time_ts;
    public int topic_id;
    public String topic_name;
    public String content;
    public boolean is_like;
    public String nickname;
    public boolean is_followed;
    public String color;
    public String headimgurl;
    public String source;
    public int likes;
    public int comments;
    public boolean allow_delete;
    public String image;
    public int image_width;
    public int image_height;
    public boolean need_key;
    public int grade;
    public ShareInfo share;

    /**
     * Title, link, description and icon used for sharing the post.
     */
    public static class ShareInfo {
        public String title;
        public String url;
        public String descr;
        public String icon;
    }

    /**
     * Builds a fresh AnonDetailItem on each call, copying display fields one to one, with tweetId
     * taken from id. create_time_ts, image_width, image_height, grade and share are not carried
     * into the item, so a view that needs them must read this object.
     */
    public AnonDetailItem convert() {
        AnonDetailItem anonDetailItem = new AnonDetailItem();
        anonDetailItem.avatarUrl = headimgurl;
        anonDetailItem.avatarColor = color;
        anonDetailItem.nickname= nickname;
        anonDetailItem.followed = is_followed;
        anonDetailItem.content = content;
        anonDetailItem.image = image;
        anonDetailItem.source = source;
        anonDetailItem.praised = is_like;
        anonDetailItem.praiseCount = likes;
        anonDetailItem.commentCount = comments;
        anonDetailItem.deletable = allow_delete;
        anonDetailItem.topicId = topic_id;
        anonDetailItem.topicName = topic_name;
        anonDetailItem.tweetId = id;
        anonDetailItem.needKey = need_key;
        return anonDetailItem;
    }
}
