/*
 * Draws and handles the show-more/show-less row. bindItem reads the item's ExpandItem to pick the
 * label and arrow, and a listener set once in the constructor passes the bound item to the
 * environment's ExpandClickListener.
 */
package com.zentania.android.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.bang.R;

/**
 * The show-more / show-less row of a list: shows the label of the item's expand data with an
 * arrow that follows the state, and hands a tap to the environment's expand listener.
 */
public class ExpandHolder extends ItemHolder<StyledItem, ExpandHolderEnvironment> {

    protected final TextView expand;

    public ExpandHolder(View itemView, ExpandHolderEnvironment environment) {
        super(itemView, environment);
        expand = (TextView) itemView.findViewById(R.id.expand);
        // The environment and item are read at tap time, so the listener follows every rebind; a
        // tap does nothing without a listener or for an item that is not expandable.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandHolderEnvironment env = ExpandHolder.this.environment;
                if (env != null && env.getExpandClickListener() != null && item instanceof ExpandableItem) {
                    env.getExpandClickListener().onExpandClick((ExpandableItem) item);
                }
            }
        });
    }

    @Override
    public void bindItem(StyledItem item) {
        super.bindItem(item);
        ExpandItem data = item instanceof ExpandableItem ? ((ExpandableItem) item).getExpandData() : null;
        // Without expand data, the row keeps the text and arrow it showed before.
        if (data == null) {
            return;
        }
        // A given title wins; otherwise the label offers the opposite of the state, so expanded
        // with no title shows click_to_collapse.
        if (data.titleText != null) {
            expand.setText(data.titleText);
        } else {
            expand.setText(data.expanded ? R.string.click_to_collapse : R.string.click_to_expand);
        }
        // The arrow sits in the right slot and follows the state even when a title is set.
        expand.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.expanded
                ? R.drawable.bang_icon_thread_top_opened : R.drawable.bang_icon_thread_top_closed, 0);
    }

    public static View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_expand, parent, false);
    }
}
