/*
 * View holder for one bottom sheet row. create() inflates the row layout; the constructor binds
 * the title view through ButterKnife and attaches the presenter's listeners. bindItem shows the
 * item's title and copies its selected flag onto the view's selected state.
 */
package com.zentania.android.widget.bottomsheet;

import android.text.TextUtils;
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

public class VHBottomSheetItem extends ItemViewHolder<ItemPresenter> {

    /**
     * Taken from a shared counter when the class loads, so its value depends on load order;
     * compare against this constant, never a literal.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;

    @BindView(R.id.title)
    TextView title;

    public VHBottomSheetItem(View itemView,
                                  ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int pos, ListItem itemData) {
        super.bindItem(pos, itemData);
        if (itemData != null) {
            BottomSheetItem entry = (BottomSheetItem) itemData.getData();
            if (entry != null) {
                // A null or empty title is shown as empty text. setSelected runs on every bind so
                // that a recycled view doesn't keep the previous row's state.
                title.setText(TextUtils.isEmpty(entry.title) ? "" : entry.title);
                title.setSelected(entry.selected);
            }
        }
    }

    public static VHBottomSheetItem create(LayoutInflater inflater,
                                      ViewGroup parent,
                                      ItemPresenter presenter) {
        return new VHBottomSheetItem(inflater.inflate(R.layout.item_bottom_sheet, parent, false), presenter);
    }
}
