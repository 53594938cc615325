/*
 * Carries a new comment's target id, type, rating and text, and converts them to the
 * course-comment request parameter.
 */
package com.zentania.android.pojo;

import com.zentania.android.classroom.pojo.SParamCourseComment;

public class ClassRoomCommentPostData {
    public String id;
    public String type;
    public int rating;
    public String content;

    /**
     * The id becomes cid; type is not copied into the parameter.
     */
    public SParamCourseComment toParamCourseComment(){
        SParamCourseComment ret = new SParamCourseComment();
        ret.cid = id;
        ret.content = content;
        ret.rating = rating;
        return ret;
    }
}
