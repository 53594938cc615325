/*
 * Comment record that carries the comment holder's view type and returns itself as its own
 * provider.
 */
package com.zentania.android.course.comment;

import com.zentania.android.recyclerview.TypedItem;

public class CourseCommentData extends TypedItem implements CourseCommentProvider {

    public long userId;
    public String userName;
    public String time;
    /**
     * Zero or less hides the rating bar in the comment holders.
     */
    public int rating;
    public String content;

    public CourseCommentData() {
        super(ViewHolderCourseComment.viewType);
    }

    @Override
    public CourseCommentData getComment() {
        return this;
    }
}
