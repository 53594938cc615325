/*
 * Topic content item that adds a comment count to SHomeTopic and caches a friendly display form of
 * its creation time.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.evnera.develop.date.TimeFormatUtil;

public class STopicContent extends SHomeTopic {

    public int comments;  //评论数量

    transient public String timeText;//格式化的时间文本

    /**
     * Parses createTime and formats it on first use, then returns the cached text; an empty result
     * is recomputed on the next call.
     */
    public String getTimeText() {
        if (TextUtils.isEmpty(timeText)) {
            timeText = TimeFormatUtil.formatFriendlyTime(TimeFormatUtil.parseDate(createTime).getTime());
        }
        return timeText;
    }
}
