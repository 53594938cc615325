/*
 * Holds one course comment from the server and converts it to three different UI models.
 * toDiscussItem feeds the school-news discussion screen, and getRecyclerViewData feeds the
 * course-comment adapter. getDataRecyclerView builds a generic list item shown by VHCourseComment.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.weltario.bang.school.model.SchoolNewsDiscussResult;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.chat.component.coursecomment.CommentViewData;
import com.zentania.android.chat.component.coursecomment.CourseCommentAdapter;
import com.zentania.android.chat.component.coursecomment.CourseCommentItem;
import com.zentania.android.chat.component.coursecomment.CourseCommentItemModel;
import com.zentania.android.course.comment.CourseCommentData;
import com.zentania.android.course.comment_pro.VHCourseComment;

public class ClassRoomComment {
    @SerializedName("comment_id")
    public int commentId;
    @SerializedName("object_id")
    public int object_id;
    @SerializedName("content_type")
    public String content_type;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_name")
    public String userName;
    public int rating;
    public String content;
    @SerializedName("create_time")
    public String createTime;
    public static final String TYPE_DAILY = "daily";
    public static final String TYPE_BROADCAST = "broadcast";
    public static final String TYPE_TEACHER_LIVE_COURSE = "teacherlivecourse";
    public static final String TYPE_TALKSHOW = "talkshow";
    public static final String TYPE_QA = "qa";

    /**
     * Copies only content, time, comment id and user fields; rating, object_id and content_type
     * are not carried over.
     */
    public SchoolNewsDiscussResult.DiscussItem toDiscussItem() {
        SchoolNewsDiscussResult.DiscussItem item = new SchoolNewsDiscussResult.DiscussItem();
        item.content = content;
        item.createTime = createTime;
        item.discussId = commentId;
        item.userId = userId;
        item.userName = userName;
        return item;
    }

    /**
     * commentViewData is final so the anonymous subclass can return it. The row is tagged with the
     * adapter's plain-list type.
     */
    public CourseCommentItemModel getRecyclerViewData() {
        final CommentViewData commentViewData = new CommentViewData();
        commentViewData.userId = userId;
        commentViewData.userName = userName;
        commentViewData.time = createTime;
        commentViewData.content = content;
        commentViewData.rating = rating;
        return new CourseCommentItem(CourseCommentAdapter.TYPE_LIST) {
            @Override
            public CommentViewData getCommentViewData() {
                return commentViewData;
            }
        };
    }
    public DefaultListItem getDataRecyclerView(){
        CourseCommentData data = new CourseCommentData();
        // userId arrives as a string. It is parsed into a long only when it is non-empty and all
        // digits, so "abc" or "" leaves data.userId at its default.
        if(!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
            data.userId = Long.parseLong(userId);
        }
        data.userName = userName;
        data.time = createTime;
        data.content = content;
        data.rating = rating;
        return new DefaultListItem(VHCourseComment.viewType,data);
    }
}
