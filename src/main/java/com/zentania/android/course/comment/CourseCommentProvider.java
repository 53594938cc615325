/*
 * Lets a list item hand a CourseCommentData to ViewHolderCourseComment without being that data
 * itself.
 */
package com.zentania.android.course.comment;

import com.zentania.android.mvp.RecyclerHost;
import com.zentania.android.recyclerview.StyledItem;

public interface CourseCommentProvider<VS extends RecyclerHost> extends StyledItem<VS> {

    CourseCommentData getComment();
}
