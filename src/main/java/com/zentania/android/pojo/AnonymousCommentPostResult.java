/*
 * Response to posting a comment on an anonymous post: the new comment's id, its parent tweet_id,
 * content, creation time and counters.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;

public class AnonymousCommentPostResult extends Result {

    public long id;
    public long tweet_id;
    public String content;
    public long create_time_ts;
    public int likes;
    public int comments;

}
