/*
 * Response to posting a nested reply: the new reply's id, the retweet_id it belongs to, its
 * content and its creation time.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;

public class AnonymousNestCommentPostResult extends Result {
    public long retweet_id;
    public long id;
    public String content;
    public long create_time_ts;
}
