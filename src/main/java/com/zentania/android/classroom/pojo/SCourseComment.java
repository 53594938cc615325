/*
 * Gson model of one course comment, copied field by field into a ClassRoomComment.
 */
package com.zentania.android.classroom.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.ClassRoomComment;

public class SCourseComment {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("content")
    public String content;

    @SerializedName("content_type")
    public String contentType;

    /**
     * object_id and comment_id are parsed as int, so Gson rejects JSON numbers outside the int
     * range.
     */
    @SerializedName("object_id")
    public int objectId;

    @SerializedName("comment_id")
    public int commentId;

    @SerializedName("rating")
    public int rating;


    /**
     * Copies every field as is, null strings included. objectId and contentType go into the
     * target's snake-case fields object_id and content_type.
     */
    public ClassRoomComment toClassRoomComment() {
        ClassRoomComment classRoomComment = new ClassRoomComment();
        classRoomComment.content = this.content;
        classRoomComment.commentId = this.commentId;
        classRoomComment.object_id = this.objectId;
        classRoomComment.content_type = this.contentType;

        classRoomComment.userId = this.userId;
        classRoomComment.userName = this.userName;
        classRoomComment.createTime = this.createTime;
        classRoomComment.rating = rating;

        return classRoomComment;
    }
}
