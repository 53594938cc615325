/*
 * Contract for comment list rows, each optionally supplying CommentViewData for display.
 */
package com.zentania.android.chat.component.coursecomment;

import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.StyledItem;

/**
 * 评论项
 */
public interface CourseCommentItemModel extends StyledItem<ItemStyle> {

    /**
     * May be null for rows that are not comments; the list holder then skips filling its views.
     */
    CommentViewData getCommentViewData();

}
