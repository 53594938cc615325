/*
 * Gson wrapper for a page of comments under objects, with paging meta inherited from
 * BaseMetaResult, converted into a ClassRoomCommentResult.
 */
package com.zentania.android.classroom.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;
import com.zentania.android.pojo.ClassRoomCommentResult;

import java.util.ArrayList;
import java.util.List;

public class SCourseCommentListResource extends BaseMetaResult {

    @SerializedName("objects")
    public List<SCourseComment> commentList;

    /**
     * Always returns a non-null list, which is empty when objects is missing or empty, and passes
     * meta through. Unlike the search list, it does not skip null entries.
     */
    public ClassRoomCommentResult toClassRoomCommentResult() {
        ClassRoomCommentResult commentResult = new ClassRoomCommentResult();
        commentResult.meta = meta;
        commentResult.commentList = new ArrayList<>();
        if(commentList != null && commentList.size() > 0) {
            for(SCourseComment sComment : commentList) {
                commentResult.commentList.add(sComment.toClassRoomComment());
            }
        }

        return commentResult;
    }
}
