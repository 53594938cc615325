/*
 * Builds the RecyclerView row holders for exam-data lists. `onCreateViewHolder` passes every
 * request to `createItemViewHolder`, which matches on view type: the divider type gets a
 * `DividerHolder`, `ViewHolderExamData.VIEW_TYPE` gets an exam-data row inflated from `parent`,
 * and any other type returns null.
 */
package com.zentania.android.examdata;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.List;

public class ExamDataAdapter extends DataAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ExamDataAdapter(Context context, List<ListItem> list, ChildViewHost presenter) {
        super(context, list, presenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        if (viewType == DividerHolder.TYPE_DIVIDER) {
            // The adapter's `presenter` is cast to `ItemPresenter` here and to `ChildViewHost`
            // below, so it must implement both for lists that mix dividers and exam rows.
            holder = DividerHolder.createDividerHolder(context, (ItemPresenter) presenter);
        } else if (viewType == ViewHolderExamData.VIEW_TYPE) {
            holder = ViewHolderExamData.create(inflater, parent, (ChildViewHost) presenter);
        }
        return holder;
    }
}
