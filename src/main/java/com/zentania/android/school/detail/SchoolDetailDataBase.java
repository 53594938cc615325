/*
 * Shared data holder for school detail screens. Subclasses turn the loaded school, evaluation and
 * comment objects into one row list, and the comment part is built here. Comment rows live in a
 * separate list that addComment appends to, and pendingComment keeps the last submitted comment
 * for later row creation.
 */
package com.zentania.android.school.detail;

import android.content.Context;

import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SSDetailComment;
import com.zentania.android.pojo.SSchoolEvaluationResult;

import java.util.ArrayList;
import java.util.List;

public abstract  class SchoolDetailDataBase {

    /**
     * Stays null until buildCommentItems first runs, and addComment skips adding rows while it is
     * null.
     */
    protected List<ListItem> commentItems = null;

    // data
    public School school;
    public SSchoolEvaluationResult evaluation;
    public SSDetailComment detailComment;
    public SSDetailComment pendingComment;

    public List<ListItem> items = new ArrayList<>();

    public abstract List<ListItem> buildItems(Context context);

    public List<ListItem> buildCommentItems(Context context){
        // Reused and cleared on later calls, so the same list object is returned each time.
        if(commentItems == null)
            commentItems = new ArrayList<>();
        else
            commentItems.clear();
        if(detailComment != null) {
            // Rows go in as section, tags, then comments; the false flag here contrasts with the
            // true passed for pending comment rows.
            commentItems.addAll(detailComment.getRecyclerViewSectionData(context));
            commentItems.addAll(detailComment.getRecyclerViewTagData(context));
            commentItems.addAll(detailComment.getRecyclerViewCommitData(context, false));
        }
        return commentItems;
    }

    public void addComment(Context context, SSDetailComment comment){
        pendingComment = comment;

        // add pending comment
        if(detailComment != null){
            detailComment.addAll(context, comment);
        }

        if(commentItems != null && comment != null){
            List<ListItem> items = comment.getRecyclerViewCommitData(context, true); // sending sign.
            commentItems.addAll(items);
        }
    }

    public List<ListItem> getPendingCommentItems(Context context){
        // Returns null, not an empty list, when no comment has been added.
        return pendingComment != null ? pendingComment.getRecyclerViewCommitData(context, true) : null;
    }

}
