package com.zentania.android.chat.component.coursecomment;

/**
 * 评论界面的整理过的数据对象
 */
public class CommentViewData {

    /**
     * This is the id used both for the avatar URL and for opening the user's home page.
     */
    public String userId;
    public String userName;
    public String time;
    public String content;
    /**
     * This is the star count passed directly to RatingBarView.setRating.
     */
    public int rating;
}
