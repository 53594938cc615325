/*
 * Anonymous home feed page. Gson fills contentList and meta, and getRecyclerViewData turns them
 * into one cached row list: topic cards are placed among the posts and any left over are appended.
 * On topic pages it also adds a header row and puts the hot posts from meta first. add merges
 * later pages into this object and skips duplicate posts by id, while the remaining methods answer
 * emptiness, paging and sharing questions from meta.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.anonymous.content.TopicItem2;
import com.zentania.android.base2.ListItem;
import com.zentania.android.component.share.ShareData;

import java.util.ArrayList;
import java.util.List;

public class SAnonymousHomeListResult extends BaseGetResult {

    @SerializedName("objects")
    public List<SAnonymousHomeContent> contentList;

    public Meta meta;

    /**
     * Transient cache of the built rows. add does not clear it, so rows built before a merge are
     * returned again until it is reset.
     */
    public transient List<ListItem> dataList;

    public boolean isNeedKey() {
        // False when meta is missing.
        return meta != null ? meta.isNeedKey : false;
    }

    public List<ListItem> getRecyclerViewData(final Context context) {
        // First page, non-topic layout.
        return getRecyclerViewData(context, 0, false);
    }

    public List<ListItem> getRecyclerViewData(final Context context, int position, final boolean isTopic) {

        // Rows are built only once; every later call returns the cached list, whatever arguments
        // it is given.
        if (dataList == null) {

            dataList = new ArrayList<>();
            context.getResources();

            // topicPosition counts the rows added so far and always equals dataList.size();
            // topicPositionTemp is the index of the next topic to place.
            int topicPosition = 0;
            int topicPositionTemp = 0;
            int topicSize = 0;
            boolean hasTopic = false;
            if (meta != null && meta.topicList != null && meta.topicList.size() > 0) {
                hasTopic = true;
                topicSize = meta.topicList.size();
            }

            String topicName = null;
            //添加最热消息
            if (isTopic) {
                TopicItem2 topicItem = getDataTopicHeader();
                if (topicItem != null) {
                    topicName = topicItem.getServerString();
                    if (position == 0) {
                        dataList.add(topicItem.toHeaderItem());
                        topicPosition++;
                    }
                }

                if (meta != null && meta.hotList != null && meta.hotList.size() > 0) {
                    if (contentList == null) {
                        contentList = new ArrayList<>();
                    }
                    // Hot posts go in front of the page's posts and change contentList itself; a
                    // null list is created first so the hot posts still show.
                    contentList.addAll(0, meta.hotList);
                }
            }

            //添加热门消息
            if (contentList != null && contentList.size() > 0) {

                for (SAnonymousHomeContent content : contentList) {
                    if (content != null) {
                        // Topics are placed only while unplaced ones remain.
                        if (hasTopic && topicPositionTemp < topicSize) {
                            // Because topicPosition equals the row count, a topic goes in at rows
                            // 2, 6, 10 and so on. Example with no header: posts p0 to p5 and two
                            // topics give p0, p1, t0, p2, p3, p4, t1, p5.
                            if (topicPosition >= 2 && (topicPosition - 2) % 4 == 0) {
                                //每隔四个添加数据
                                SAnonymousHomeTopic topic = meta.topicList.get(topicPositionTemp);
                                dataList.add(topic.toDataAnonymousTopic().toViewItem());
                                topicPosition++;
                                topicPositionTemp++;
                            }
                        }
                        // Null posts are skipped and add no row. topicName is null unless a header
                        // was built, so non-topic posts keep their text.
                        dataList.add(content.toDataAnonymousContent(isTopic, topicName).toViewItem());
                        topicPosition++;
                    }
                }
            }

            // 剩余的话题追加到末尾
            int topicTemp = topicPosition / 2;
            // Topics the interleaving did not reach, for example when the posts run out, are
            // appended in order after the last post.
            if (hasTopic && topicPositionTemp < topicSize) {
                for (int i = topicPositionTemp; i < topicSize; i++) {
                    SAnonymousHomeTopic topic = meta.topicList.get(i);
                    dataList.add(topic.toDataAnonymousTopic().toViewItem());
                    topicPositionTemp++;
                    topicTemp++;
                }
            }
        }

        return dataList;
    }

    public void add(SAnonymousHomeListResult result) {
        // A null result is ignored.
        if (result != null) {
            if (!result.isEmpty()) {
                if (contentList == null) {
                    // Adopts the incoming list itself, so both results then share one list.
                    contentList = result.contentList;
                } else {
                    // contains uses SAnonymousHomeContent.equals, so posts whose id is already
                    // present are dropped.
                    for (SAnonymousHomeContent content : result.contentList) {
                        if (!contentList.contains(content)) {
                            contentList.add(content);
                        }
                    }
                    // Empties the incoming list after its posts are copied.
                    result.contentList.clear();
                }
            }

            // Incoming meta replaces ours only when it brings topics and ours is missing or has a
            // null topic list; otherwise the earlier meta is kept.
            if (result.meta != null && result.meta.topicList != null && result.meta.topicList.size() > 0
                    && (meta == null || meta.topicList == null)) {
                meta = result.meta;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty only when there are neither posts nor topics; a page with only topics is not
        // empty.
        return (contentList == null || contentList.size() <= 0)
                && (meta == null || meta.topicList == null || meta.topicList.size() <= 0);
    }

    public String getTopicName() {
        // Never null: returns an empty string when meta or its name is missing.
        return meta != null && !TextUtils.isEmpty(meta.topicName) ? meta.topicName : "";
    }

    public TopicItem2 getDataTopicHeader() {
        // Null when meta is missing; otherwise built even if the name is empty.
        TopicItem2 topicItem = null;
        if (meta != null) {
            topicItem = new TopicItem2();
            topicItem.id = meta.topicId;
            topicItem.count = meta.topicCount;
            topicItem.title = meta.topicName;
        }
        return topicItem;
    }

    @Override
    public boolean hasMore() {
        // Paging continues while a page brings posts; topics alone do not count.
        return contentList != null && contentList.size() > 0;
    }

    public ShareData buildShareData(Context context, ShareData shareData) {
        // shareData is returned as given when there is no share info.
        if (meta != null && meta.shareInfo != null) {
            meta.shareInfo.buildShareData(context, shareData);
        }

        return shareData;
    }

    public boolean isShowShare() {
        // Share is offered only when the share info has a non-empty url.
        return meta != null && meta.shareInfo != null && !TextUtils.isEmpty(meta.shareInfo.url);
    }

    public void handleHotLatest() {
        // With no posts the topic list is cleared, so isEmpty and getRecyclerViewData then see no
        // topics; it changes the rows only if called before they are cached.
        if ((contentList == null || contentList.size() == 0) && meta != null) {
            meta.topicList = null;
        }
    }

    /**
     * Server metadata for the page: paging values, topic header fields, hot posts, the need_key
     * flag, topic cards and share info.
     */
    public static class Meta {
        @SerializedName("limit")
        public int limit;
        @SerializedName("offset")
        public int offset;
        @SerializedName("topic_name")
        public String topicName;
        @SerializedName("topic_id")
        public int topicId;
        @SerializedName("topic_count")
        public int topicCount;
        @SerializedName("hot_list")
        public List<SAnonymousHomeContent> hotList;
        @SerializedName("need_key")
        public boolean isNeedKey;
        @SerializedName("topic")
        public List<SAnonymousHomeTopic> topicList;
        @SerializedName("share")
        public SAnonymousShare shareInfo;
    }

}
