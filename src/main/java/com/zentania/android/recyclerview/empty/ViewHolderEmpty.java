/*
 * Shows an empty-state row whose message and icon come from an EmptyDataBuilder stored as the list
 * item's data. The create factory inflates the layout and hands over the presenter, the
 * constructor binds the views and then registers listeners, and bindItem copies the builder's
 * values into the views.
 */
package com.zentania.android.recyclerview.empty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class ViewHolderEmpty extends ItemViewHolder<ItemPresenter> {
    /**
     * Drawn from the DataAdapter counter, which is separate from the one other holders may use.
     */
    public static final int TYPE_EMPTY = DataAdapter.nextViewType++;

    @BindView(R.id.emptyText) TextView emptyText;
    @BindView(R.id.emptyImage) ImageView emptyImage;

    public ViewHolderEmpty(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        // Runs after ButterKnife.bind so that any listener set on the bound views finds them
        // present.
        bindListeners();
    }

    @Override
    public void bindItem(int pos, ListItem item) {
        super.bindItem(pos, item);
        if (item != null) {
            // The cast assumes every item routed here carries an EmptyDataBuilder; other data
            // throws ClassCastException.
            EmptyDataBuilder builder = (EmptyDataBuilder) item.getData();
            if (builder != null) {
                // Literal text wins only when no string resource is set; if both are unset,
                // the text is cleared.
                if (builder.textRes == 0) {
                    emptyText.setText(builder.text);
                } else {
                    emptyText.setText(builder.textRes);
                }
                emptyImage.setImageResource(builder.iconRes);
            }
        }
    }

    /**
     * The layout is inflated unattached, and the parent supplies only its layout parameters.
     */
    public static ViewHolderEmpty create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        return new ViewHolderEmpty(inflater.inflate(R.layout.item_empty, parent, false), presenter);
    }
}
