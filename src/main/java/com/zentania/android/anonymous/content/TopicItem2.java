/*
 * Data for a topic entry that can be shown as a list row or as a header. It can also be turned
 * into an SAnonymousContentTopicUrl whose server string identifies the topic. Equality is by id.
 */
package com.zentania.android.anonymous.content;

import android.text.TextUtils;

import com.zentania.android.anonymous.topic.VHAnonymousTopicHeader;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.pojo.SAnonymousContentTopicUrl;

public class TopicItem2 extends AnonymousItem {
    public int id;
    public String title, description, buttonText;

    public int count;

    public DefaultListItem toViewItem() {
        return DefaultListItem.ofTypeAndData(VHAnonymousTopic.TYPE_TOPIC, this);
    }

    public DefaultListItem toHeaderItem() {
        return DefaultListItem.ofTypeAndData(VHAnonymousTopicHeader.viewType, this);
    }

    public String getServerString() {
        return toTopicUrl().toServerString();
    }

    /**
     * Changes the title field itself so it is wrapped in # on both ends before being copied. For
     * example, abc becomes #abc#, and an already wrapped title is left unchanged. An empty or null
     * title passes through as it is.
     */
    public SAnonymousContentTopicUrl toTopicUrl() {
        SAnonymousContentTopicUrl topicUrl = new SAnonymousContentTopicUrl();
        topicUrl.id = id;
        if (!TextUtils.isEmpty(title)) {
            if (!title.startsWith("#")) {
                title = "#" + title;
            }
            if (!title.endsWith("#")) {
                title = title + "#";
            }
        }
        topicUrl.text = title;
        topicUrl.type = "topic";
        return topicUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopicItem2 && ((TopicItem2) o).id == id;
    }
}
