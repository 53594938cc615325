package com.zentania.android.anonymous.detail;

import android.text.SpannableStringBuilder;

/**
 * The anonymous post a detail page shows, with the state the page changes (follow, like,
 * counts).
 */
public class AnonDetailItem {

    public long tweetId;
    public String nickname;
    public String avatarUrl;
    /** The colour of the avatar background, as the server writes it (e.g. "#FF8800"). */
    public String avatarColor;
    public String content;
    /** The content with its topic link, built when first shown. */
    public SpannableStringBuilder spannableContent;
    public String image;
    public String source;
    public int topicId;
    public String topicName;
    public boolean followed;
    public boolean praised;
    public int praiseCount;
    public int commentCount;
    /** The post is the user's own: it can be deleted, not reported. */
    public boolean deletable;
    /** Reading it needs an invitation key. */
    public boolean needKey;
}
