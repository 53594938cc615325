/*
 * Gson result for a page of topic content whose meta also carries the list of topic tags.
 * getRecyclerViewData turns the content into rows, hasMore reports whether the page had any items,
 * and getPosition maps a topic id to its index among the non-null tags.
 */
package com.zentania.android.pojo;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.topic.mvp.VHTopicContent;

import java.util.ArrayList;
import java.util.List;

public class STopicContentRes {
    @SerializedName("objects")
    public List<STopicContent> contentList;

    public Meta meta;

    public transient List<ListItem> dataList;

    /**
     * Built once and cached in the transient dataList, so later changes to contentList are not
     * seen; null items are skipped and the context argument is not used.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            if (contentList != null && contentList.size() > 0) {
                for (STopicContent item : contentList) {
                    if (item != null) {
                        dataList.add(DefaultListItem.ofTypeAndData(VHTopicContent.VIEW_TYPE, item));
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * An empty or missing page is taken to mean there is nothing more to load.
     */
    public boolean hasMore() {
        return contentList != null && contentList.size() > 0;
    }

    /**
     * Example: tags [A (id 3), null, B (id 7)] with topicId 7 give 1, because the null tag is not
     * counted. An unknown id or missing meta gives 0, the same result as the first tag.
     */
    public int getPosition(int topicId) {
        if (this.meta != null && this.meta.topicList != null && this.meta.topicList.size() > 0) {
            int len = this.meta.topicList.size();
            // Null topics get no page in TopicPagerAdapter, so they are not counted.
            int position = 0;
            for (int i = 0; i < len; i++) {
                STopic tag = this.meta.topicList.get(i);
                if (tag != null && tag.id == topicId) {
                    return position;
                }
                if (tag != null) {
                    position++;
                }
            }
        }
        return 0;
    }

    public static class Meta extends BaseMetaResult.Meta {
        @SerializedName("tags")
        public List<STopic> topicList;  //回传话题标签及其ID
    }
}
