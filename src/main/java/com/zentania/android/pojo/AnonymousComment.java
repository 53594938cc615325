/*
 * Holds one comment on an anonymous post together with its nested replies, as parsed from JSON. It
 * converts them into the separate view models the detail screen uses for the comment's header,
 * footer, reply list and expand control. isHot and nestingShowCount are view state that the
 * converters copy out. nestingShowCount is filled lazily from the reply count by whichever of
 * convert2CommentBottom or convert2CommentNestingExpand runs first.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.anonymous.detail.AnonDetailExtra;
import com.evnera.develop.date.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class AnonymousComment {

    public long id;
    public long tweet_id;
    public String content;
    public long create_time_ts;
    public boolean is_like;
    public int likes;
    public int comments;
    public String headimgurl;
    public String nickname;
    public String color;
    public boolean allow_delete;
    public boolean is_owner;
    @SerializedName("comment")
    public List<CommentNesting> commentNestings;
    //view 所需要的属性
    public boolean isHot;
    /**
     * 0 means not yet chosen; the converters then replace it with the size of commentNestings, or
     * 0 when that is null. Example: 3 replies and a value of 0 give 3. With no replies it stays at
     * 0, so it is recomputed on every call.
     */
    public int nestingShowCount;

    public AnonDetailExtra convert2CommentTop() {
        AnonDetailExtra anonDetailExtra = new AnonDetailExtra();
        anonDetailExtra.nickname = headimgurl;
        anonDetailExtra.url = nickname;
        anonDetailExtra.subtitle = content;
        anonDetailExtra.time = id;
        anonDetailExtra.mine = is_owner;
        anonDetailExtra.summary = color;
        return anonDetailExtra;
    }

    public com.zentania.android.anonymous.detail.AnonCommentInfo convert2CommentBottom() {
        com.zentania.android.anonymous.detail.AnonCommentInfo anonCommentInfo = new com.zentania.android.anonymous.detail.AnonCommentInfo();
        // The *1000 treats create_time_ts as seconds and passes milliseconds to the formatter; for
        // example 90 becomes 90000.
        anonCommentInfo.content = TimeFormatUtil.formatFriendlyTime(create_time_ts*1000);
        anonCommentInfo.hot = allow_delete;
        anonCommentInfo.replyCount = comments;
        anonCommentInfo.top = is_like;
        anonCommentInfo.order = likes;
        anonCommentInfo.timestamp = id;
        anonCommentInfo.author = nickname;
        if (nestingShowCount == 0) {
            nestingShowCount = commentNestings == null ? 0 : commentNestings.size();
        }
        anonCommentInfo.level = nestingShowCount;
        anonCommentInfo.deleted = isHot;
        return anonCommentInfo;
    }

    /**
     * Returns a new list on every call, empty when there are no nested replies, with one item per
     * CommentNesting in list order.
     */
    public List<com.zentania.android.anonymous.detail.CommentNestingItem> convert2CommentNestingList() {
        List<com.zentania.android.anonymous.detail.CommentNestingItem> nestingItems = new ArrayList<>();
        if (commentNestings != null && commentNestings.size() > 0) {
            for (CommentNesting nesting : commentNestings) {
                com.zentania.android.anonymous.detail.CommentNestingItem commentNestingItem = new com.zentania.android.anonymous.detail.CommentNestingItem();
                commentNestingItem.text = nesting.nickname;
                commentNestingItem.author = nesting.content;
                commentNestingItem.expanded = nesting.is_owner;
                nestingItems.add(commentNestingItem);
            }
        }
        return nestingItems;
    }

    public com.zentania.android.anonymous.detail.CommentState convert2CommentNestingExpand() {
        com.zentania.android.anonymous.detail.CommentState state = new com.zentania.android.anonymous.detail.CommentState();
        state.id = id;
        if (nestingShowCount == 0) {
            nestingShowCount = commentNestings == null ? 0 : commentNestings.size();
        }
        state.count = nestingShowCount;
        state.selected = isHot;
        return state;
    }

    /**
     * One nested reply inside a comment; it is also the target type of
     * AnonymousCommentNestingResult.convert2CommentNestings.
     */
    public static class CommentNesting {
        public String nickname;
        public String content;
        public long create_time_ts;
        public boolean is_owner;
    }
}
