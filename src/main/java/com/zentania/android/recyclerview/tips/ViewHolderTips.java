/*
 * Shows a single tip row in a list. The static view type links TipsData items to this holder, and
 * create inflates the row layout. bindItem fills the title with the tip text and a tinted right
 * arrow, and adds the background colour when the item's presenter is an ItemStyle.
 */
package com.zentania.android.recyclerview.tips;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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
import com.zentania.android.recyclerview.ItemStyle;
import com.evnera.develop.graphics.BitmapCreator;

public class ViewHolderTips extends ItemViewHolder<ItemPresenter> {

    @BindView(R.id.title)
    TextView title;

    /**
     * Taken once from the shared DataAdapter counter when the class loads, so it differs from
     * every other view type drawn from that counter.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    protected Drawable arrowDrawable;

    public ViewHolderTips(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        arrowDrawable = itemView.getResources().getDrawable(R.drawable.icon_arrow_right);
        // The arrow is tinted once per holder here rather than on every bind.
        arrowDrawable = BitmapCreator.tint(arrowDrawable, ColorStateList.valueOf(itemView.getResources().getColor(R.color.text_C2)));
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item == null) {
            return;
        }
        TipsData itemData = item.getData();
        if (itemData == null) {
            return;
        }
        // Null and empty text both show as an empty string.
        title.setText(TextUtils.isEmpty(itemData.text) ? "" : itemData.text);
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);

        // The item's presenter must be an ItemStyle or null; any other type fails this cast.
        ItemStyle itemStyle = (ItemStyle) item.getPresenter();
        if (itemStyle != null) {
            title.setBackgroundColor(itemStyle.backgroundColor);
        }
    }

    public static ViewHolderTips create(LayoutInflater inflaterhaha, ViewGroup parent, ItemPresenter presenter) {
        // attachToRoot is false because the list attaches the row itself; parent only supplies
        // layout params.
        View itemView = inflaterhaha.inflate(R.layout.item_tips, parent, false);
        ViewHolderTips viewHolder = new ViewHolderTips(itemView, presenter);
        return viewHolder;
    }
}
