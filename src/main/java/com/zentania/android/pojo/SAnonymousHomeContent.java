/*
 * One anonymous post as parsed by Gson, with converters into the ContentItem used by the content
 * list. The no-argument converter is the non-topic case. Equality compares ids only, and
 * SAnonymousHomeListResult.add relies on this to skip duplicate posts.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.anonymous.content.ContentItem;

public class SAnonymousHomeContent {

    @SerializedName("id")
    public long id;
    @SerializedName("topic_id")
    public int topicId;
    @SerializedName("content")
    public String content;
    @SerializedName("image")
    public String image;
    @SerializedName("comments")
    public int comments;
    @SerializedName("source")
    public String source;
    @SerializedName("create_time_ts")
    public long createTimeTs;
    @SerializedName("likes")
    public int likes;
    @SerializedName("views")
    public int views;
    @SerializedName("zone")
    public String zone;
    @SerializedName("grade")
    public int grade;
    @SerializedName("is_like")
    public boolean isLike;
    @SerializedName("image_height")
    public int imageHeight;
    @SerializedName("image_width")
    public int imageWidth;

    public ContentItem toDataAnonymousContent() {
        return toDataAnonymousContent(false, null);
    }

    public ContentItem toDataAnonymousContent(boolean isTopic, String topicTag) {
        ContentItem item;
        item = new ContentItem();
        // noLinks follows isTopic directly.
        item.noLinks = isTopic;
        item.viewCount = views;
        item.type = grade;
        item.imageUrl = image;
        item.praiseCount = likes;
        item.id = id;
        item.commentCount = comments;
        item.nickname = zone;
        item.timestamp = createTimeTs;
        // On topic pages a non-empty tag is put before the text; for example, tag #a# and content
        // hi give #a#hi. In every other case the content is copied unchanged.
        if (isTopic && !TextUtils.isEmpty(topicTag)) {
            item.content = topicTag + content;
        } else {
            item.content = content;
        }
        item.author = source;
        item.status = topicId;
        item.praised = isLike;
        item.width = imageWidth;
        item.height = imageHeight;

        return item;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so no separate null check is needed.
        return o instanceof SAnonymousHomeContent && ((SAnonymousHomeContent)o).id == id;
    }
}
