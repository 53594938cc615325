/*
 * Gson model of one follow-up comment. getDataRecyclerView copies its fields into a
 * CourseCommentData, so the row is drawn by the course comment view holder.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.course.comment.CourseCommentData;
import com.zentania.android.course.comment_pro.VHCourseComment;

/**
 * 问答追评的某一条追评
 */
public class SQAnswer
{
    /**
     * 评论内容
     */
    public String content;
    /**
     * 评论时间
     */
    @SerializedName("create_time")
    public String createTime;
    /**
     * 用户名称
     */
    @SerializedName("user_name")
    public String userName;
    /**
     * 用户ID
     */
    @SerializedName("user_id")
    public long userId;


    /**
     * Makes a new item on every call; nothing is cached here.
     */
    public DefaultListItem getDataRecyclerView()
    {
        CourseCommentData comment = new CourseCommentData();
        comment.userId = userId;
        comment.userName = userName;
        comment.time = createTime;
        comment.content = content;

        return new DefaultListItem(VHCourseComment.viewType, comment);
    }
}
