package com.zentania.android.chat.component.coursecomment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.ItemHolder;

/**
 * Item holder shown in place of the write panel once a comment has been submitted
 */
public class CourseCommentFinishViewHolder
        extends ItemHolder<CourseCommentItemModel, CourseCommentConfig> {

    /**
     * attachToRoot is false because the RecyclerView adds the row itself.
     */
    public static View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.recyclerview_item_course_appraise_finish, parent, false);
    }

    /**
     * No views are bound, because the finished layout is static.
     */
    public CourseCommentFinishViewHolder(View itemView, CourseCommentConfig environment) {
        super(itemView, environment);
    }

}
