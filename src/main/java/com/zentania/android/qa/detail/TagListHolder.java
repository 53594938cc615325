/*
 * Binds a row whose list item carries strings, handing them to a flow layout through an
 * ArrayAdapter so that each string becomes one tag label.
 */
package com.zentania.android.qa.detail;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.widget.tag.FlowTagLayout;

import java.util.List;

/**
 * Row that shows the question's category tags, one label per category string.
 */
public class TagListHolder extends ItemViewHolder<ItemPresenter> {

    /**
     * Taken from the shared counter when the class loads, so it differs from every other row type
     * numbered that way.
     */
    public final static int TYPE_TAG = DataAdapter.nextViewType++;

    protected FlowTagLayout tagLayout;

    public TagListHolder(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        tagLayout = (FlowTagLayout) itemView.findViewById(R.id.tagLayout);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        // The item's data is read as a list of strings; on null, the layout keeps the adapter it
        // already had.
        List<String> tags = listItem.getData();
        if (tags != null) {
            // An ArrayAdapter built from only a layout id expects that layout to be a TextView,
            // which it fills with each string's toString.
            tagLayout.setAdapter(new ArrayAdapter<String>(itemView.getContext(),
                    R.layout.item_qa_detail_tag, tags));
        }
    }

    public static TagListHolder create(LayoutInflater inflater, @NonNull ViewGroup parent, ItemPresenter presenter) {
        View view = inflater.inflate(R.layout.layout_qa_detail_tags, parent, false);
        return new TagListHolder(view, presenter);
    }
}
