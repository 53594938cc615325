/*
 * Creates the classroom list's row holders and updates question rows in place.
 * createItemViewHolder gives the base MultiTypeAdapter the first chance to build a holder. If the
 * base returns null, it matches the view type against each holder class's static type id and
 * passes the shared presenter along. markListened edits the QA question objects inside the item
 * list and then rebinds only the rows it changed.
 */
package com.zentania.android.home.classroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.QAListResult;
import com.zentania.android.qa.QaListItem;

import java.util.List;

public class ClassroomAdapter extends MultiTypeAdapter<ClassRoomState> {
    public ClassroomAdapter(Context context, List<ListItem> items, ClassRoomState presenter) {
        super(context, items, presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routes through createItemViewHolder so that both creation paths use the same type chain.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the base class is kept as is, so base types take priority over
        // the types below.
        ItemViewHolder holder = super.createItemViewHolder(parent, viewType);
        if (holder != null) {
            // do nothing
        } else if (ViewHolderNearLive.viewType == viewType) {
            holder = ViewHolderNearLive.create(inflater, parent, (ClassRoomState) presenter);
        } else if (IconsViewHolder.TYPE == viewType) {
            holder = IconsViewHolder.create(inflater, parent, (ClassRoomState) presenter);
        } else if (ViewHolderClassroomVideo.viewType == viewType) {
            holder = ViewHolderClassroomVideo.create(inflater, parent, (ClassRoomState) presenter);
        } else if (ViewHolderQA.viewType == viewType) {
            // Here the presenter is cast to QaListItem, while the other branches cast it to
            // ClassRoomState, so the same object must implement both or this line throws
            // ClassCastException.
            holder = ViewHolderQA.create(inflater, parent, (QaListItem) presenter);
        } else if (NewReadViewHolder.TYPE == viewType) {
            holder = NewReadViewHolder.create(inflater, parent, (ClassRoomState) presenter);
        } else if (QuestionViewHolder.TYPE == viewType) {
            holder = QuestionViewHolder.create(inflater, parent, (ClassRoomState) presenter);
        }
        return holder;
    }

    /**
     * Compares questionId with the text form of each numeric id, so "42" matches id 42. Every
     * matching QA item is updated, not only the first one. questionId must be non-null.
     */
    public void markListened(String questionId, int count) {
        for (ListItem item : items) {
            if (item.getType() == ViewHolderQA.viewType) {
                QAListResult.QAQuestion question = (QAListResult.QAQuestion) item.getData();
                if (question != null && questionId.equals(String.valueOf(question.id))) {
                    question.listenCount = count;
                    // indexOf finds this item's position so that only its row rebinds, not the
                    // whole list.
                    notifyItemChanged(items.indexOf(item));
                }
            }
        }
    }
}
