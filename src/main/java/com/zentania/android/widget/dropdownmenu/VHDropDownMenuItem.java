/*
 * Shows one MenuItem2 row in the drop-down list. bindItem puts the MenuItem2 on the row as its tag
 * and mirrors its selected flag on the title. DropDownMenu's item click listener, handed to the
 * presenter, reads that tag back.
 */
package com.zentania.android.widget.dropdownmenu;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ItemPresenter;

public class VHDropDownMenuItem extends com.zentania.android.base2.ItemViewHolder<ItemPresenter> {
    /**
     * Each holder class takes the next number from a shared counter when the class loads, so view
     * types stay distinct.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;
    @BindView(R.id.title)
    TextView title;

    public VHDropDownMenuItem(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        if (item != null) {
            // The data is cast without a check, so a row of this type must carry a MenuItem2.
            MenuItem2 menuItem2 = (MenuItem2) item.getData();
            if (menuItem2 != null) {
                itemView.setTag(menuItem2);
                title.setText(TextUtils.isEmpty(menuItem2.label) ? "" : menuItem2.label);
                // The selected flag lets the title's state list highlight the current choice.
                title.setSelected(menuItem2.selected);
            }
        }
    }

    public static VHDropDownMenuItem create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new VHDropDownMenuItem(inflater.inflate(R.layout.item_drop_down_menu, parent, false), presenter);
    }
}
