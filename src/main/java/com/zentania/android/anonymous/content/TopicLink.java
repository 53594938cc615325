/*
 * A topic link found in post text. It holds the start and end offsets in the raw text plus a JSON
 * payload, which is parsed lazily into topicUrl.
 */
package com.zentania.android.anonymous.content;

import com.weltario.bang.BangApplication;
import com.weltario.bang.util.JsonUtils;
import com.zentania.android.pojo.SAnonymousContentTopicUrl;

public class TopicLink {
    public int start, end;

    public SAnonymousContentTopicUrl topicUrl;

    public String json;

    public TopicLink(int start, int end, String json) {
        this.start = start;
        this.end = end;
        this.json = json;
    }

    /**
     * Parses json on the first call and caches the result in topicUrl. Input that is not JSON
     * gives a default-constructed SAnonymousContentTopicUrl, whose text is returned.
     */
    public String getTopicText() {
        if (topicUrl == null) {
            if (JsonUtils.isJson(json)) {
                topicUrl = BangApplication.getInstance().getGson().fromJson(json,
                        SAnonymousContentTopicUrl.class);
            } else {
                topicUrl = new SAnonymousContentTopicUrl();
            }
        }
        return topicUrl.text;
    }
}
