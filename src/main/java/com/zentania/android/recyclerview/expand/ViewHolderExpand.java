/*
 * Renders the show/hide toggle row: on bind it reads the ExpandItemFactory stored as item data and
 * sets the arrow icon and label from its expanded flag.
 */
package com.zentania.android.recyclerview.expand;

import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

/**
 * Show, hide.
 */
public class ViewHolderExpand extends ItemViewHolder<ItemPresenter> {

    /**
     * Takes the next value of DataAdapter's shared counter, the same counter the empty row type
     * uses, so the two ids differ.
     */
    public static final int TYPE_EXPAND = DataAdapter.nextViewType++;

    @BindView(R.id.expand) TextView expand;

    public ViewHolderExpand(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int pos, ListItem item) {
        super.bindItem(pos, item);
        if (item != null) {
            ExpandItemFactory factory = (ExpandItemFactory) item.getData();
            if (factory != null) {
                // Expanded picks the opened icon and the collapse string; otherwise the row gets
                // the closed icon and the expand string.
                @DrawableRes int resId = factory.expanded ? R.drawable.bang_icon_thread_top_opened :
                        R.drawable.bang_icon_thread_top_closed;
                // The icon goes in the right-hand slot; the zeros clear any left, top and bottom
                // drawables a recycled view may hold.
                expand.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                expand.setText(factory.expanded ? R.string.click_to_collapse : R.string.click_to_expand);
            }
        }
    }

    public static ViewHolderExpand create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        return new ViewHolderExpand(inflater.inflate(R.layout.layout_expand, parent, false), presenter);
    }
}
