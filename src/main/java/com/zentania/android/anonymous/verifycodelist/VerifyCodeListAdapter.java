/*
 * Maps each row's view type to a holder. Divider rows come from the shared divider factory;
 * header, code and footer rows go to their holders' create methods, with the presenter cast to the
 * list callback. onCreateViewHolder sends every creation through this mapping, so the divider type
 * and the three VIEW_TYPE values must stay distinct.
 */
package com.zentania.android.anonymous.verifycodelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.List;

public class VerifyCodeListAdapter extends DataAdapter {
    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A view type that matches no branch leaves holder null, and null is returned.
        ItemViewHolder holder = null;
        if (viewType == DividerHolder.TYPE_DIVIDER) {
            holder = DividerHolder.createDividerHolder(context, (ItemPresenter) presenter);

        } else if (viewType == VHVerifyCodeListTop.VIEW_TYPE) {
            holder = VHVerifyCodeListTop.create(inflater, parent,(VerifyCodeListCallback) presenter);
        } else if (viewType == VHVerifyCodeListItem.VIEW_TYPE) {
            holder = VHVerifyCodeListItem.create(inflater, parent,(VerifyCodeListCallback) presenter);
        } else if (viewType == VHVerifyCodeListBottom.VIEW_TYPE) {
            holder = VHVerifyCodeListBottom.create(inflater, parent,(VerifyCodeListCallback) presenter);
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);


    }

    /**
     * The presenter passes null items here and supplies the rows later through showItems.
     */
    public VerifyCodeListAdapter(Context context, List<ListItem> items, VerifyCodeListCallback presenter) {
        super(context, items, presenter);
    }
}
