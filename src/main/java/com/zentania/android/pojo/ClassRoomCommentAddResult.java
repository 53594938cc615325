/*
 * Parses the server's reply after posting a class-room comment, including the new comment's id,
 * its content and rating, and a count. toString formats a few fields for logging.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class ClassRoomCommentAddResult extends Result {

    @SerializedName("comment_id")
    public int commentId;
    @SerializedName("object_id")
    public int objectId;
    @SerializedName("content_type")
    public String contentType;
    public String user;

    public String errorMsg;

    public int count;
    public String content;
    public int rating;

    public String toString(){
        return "content = " + content + " comment_id = " + commentId + " contentType =  " + contentType;
    }
}
