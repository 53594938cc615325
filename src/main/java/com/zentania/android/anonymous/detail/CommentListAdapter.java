/*
 * Creates the view holder for each row type of the anonymous-post detail list. Each branch
 * compares the requested viewType against a static id published by a holder class. It then calls
 * that class's static factory with the shared inflater, the parent and the presenter, cast to
 * AnonDetailProvider or ItemPresenter as that factory expects. A type with no matching branch
 * yields null, and onCreateViewHolder routes RecyclerView's callback through the same lookup.
 */
package com.zentania.android.anonymous.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;

import java.util.List;

public class CommentListAdapter extends DataAdapter {

    /**
     * The provider is passed to DataAdapter; createItemViewHolder later casts the inherited
     * presenter field back to AnonDetailProvider or ItemPresenter for each factory.
     */
    public CommentListAdapter(Context context, List<ListItem> items, AnonDetailProvider presenter) {
        super(context, items, presenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the branches, and that null is what both
        // methods return.
        ItemViewHolder holder = null;
        if (viewType == DividerHolder.TYPE_DIVIDER) {
            holder = DividerHolder.createDividerHolder(context, (ItemPresenter) presenter);

        } else if (viewType == DividerHolder.TYPE_SPACE) {
            holder = DividerHolder.createSpaceHolder(context, (ItemPresenter) presenter);

        } else if (viewType == VHDetailMain.viewType) {
            // VHDetailMain.viewType and VHDetailRecommend.viewType come from
            // DataAdapter.nextViewType++ during class initialization, so their values depend on
            // load order and rows must be matched against these fields rather than literal
            // numbers.
            holder = VHDetailMain.create(inflater, parent, (AnonDetailProvider) presenter);

        } else if (viewType == VHDetailCommentTop.typeId) {
            holder = VHDetailCommentTop.create(inflater, parent, (AnonDetailProvider) presenter);

        } else if (viewType == VHDetailCommentBottom.typeId) {
            holder = VHDetailCommentBottom.create(inflater, parent, (AnonDetailProvider) presenter);

        } else if (viewType == VHDetailCommentNesting.typeId) {
            holder = VHDetailCommentNesting.create(inflater, parent, (AnonDetailProvider) presenter);

        } else if (viewType == CommentNestingSpaceHolder.viewType) {
            holder = CommentNestingSpaceHolder.create(inflater, parent, (AnonDetailProvider) presenter);

        } else if (viewType == VHDetailCommentNestingExpand.typeId) {
            holder = VHDetailCommentNestingExpand.create(inflater, parent, (AnonDetailProvider) presenter);

        } else if (viewType == VHDetailCommentListHeader.typeId) {
            holder = VHDetailCommentListHeader.create(inflater, parent, (AnonDetailProvider) presenter);

        } else if (viewType == ViewHolderSection.viewType) {
            holder = ViewHolderSection.create(inflater, parent, (ItemPresenter) presenter);

        } else if (viewType == VHDetailRecommend.viewType) {
            holder = VHDetailRecommend.create(inflater, parent, (AnonDetailProvider) presenter);

        } else if (viewType == EmptyListHolder.viewType) {
            holder = EmptyListHolder.create(inflater, parent, (AnonDetailProvider) presenter);
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is created through createItemViewHolder, so a new row type only needs a
        // branch there.
        return createItemViewHolder(parent, viewType);
    }
}
