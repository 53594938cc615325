package com.zentania.android.chat.component.coursecomment;

import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.TypedItem;

/**
 * 评论列表项
 */
public class CourseCommentItem extends TypedItem<ItemStyle> implements CourseCommentItemModel {
    /**
     * Creates an item of the given view type
     *
     * @param itemViewType view type of the item
     */
    public CourseCommentItem(int itemViewType) {
        // The view type decides which holder the adapter creates for this item.
        super(itemViewType);
    }

    @Override
    public CommentViewData getCommentViewData() {
        // These items only mark the write panel and dividers, so they carry no comment data.
        return null;
    }
}
