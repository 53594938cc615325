/*
 * Builds grid cells for one page of treasury items. Each cell shows the first character of the
 * name on a colored background, with the full name below. The color index counts from the page
 * start, so colors run on across pages and cycle through the 16-entry table.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.home.model.ParentTreasuryResult;
import com.nhaarman.listviewanimations.ArrayAdapter;

public class TreasuryAdapter extends ArrayAdapter<ParentTreasuryResult.ParentTreasuryItem> {
    private static final int ITEM_LAYOUT = R.layout.grid_item_parent_treasury;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set before items are added; it offsets the color index of every cell on this page.
     */
    private int pageIndex;// 页码

    public TreasuryAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreasuryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ITEM_LAYOUT, null);
            holder = new TreasuryViewHolder(convertView);
        } else {
            holder = (TreasuryViewHolder) convertView.getTag();
        }
        // Null only if a reused view carries no TreasuryViewHolder tag.
        if (holder != null) {
            holder.bind(getItem(position), pageIndex, position);
        }
        return convertView;
    }

    static class TreasuryViewHolder {
        TextView icon;
        TextView title;

        public TreasuryViewHolder(View container) {
            container.setTag(this);
            icon = (TextView) container.findViewById(R.id.icon);
            title = (TextView) container.findViewById(R.id.title);
        }

        /**
         * An item with a null or empty name leaves the cell unchanged, so a reused cell keeps its
         * old text and color.
         */
        public void bind(ParentTreasuryResult.ParentTreasuryItem item, int page, int position) {
            if (item != null && !TextUtils.isEmpty(item.name)) {
                // Takes the first UTF-16 unit of the name as the badge letter.
                String msg = item.name.substring(0, 1);
                icon.setText(msg);
                // The icon's background must be a GradientDrawable, or this cast throws.
                GradientDrawable drawable = (GradientDrawable) icon.getBackground();
                // Four cells per page, matching TreasuryPageAdapter.COLUMNS. Page 2, cell 1 gives
                // 9. Page 4, cell 3 gives 19, and 19 % 16 gives 3.
                position = page * 4 + position;// 实际位置
                if (position >= COLORS.length) {
                    position = position % COLORS.length;
                }
                drawable.setColor(COLORS[position]);
                title.setText(item.name);
            }
        }
    }

    /**
     * Badge colors, indexed by the item's overall position modulo the table length.
     */
    private static final int COLORS[] = { Color.parseColor("#3D98FF"),
            Color.parseColor("#FF9E20"), Color.parseColor("#63D5C3"),
            Color.parseColor("#FF6161"), Color.parseColor("#6BABEA"),
            Color.parseColor("#FE7E29"), Color.parseColor("#A2D456"),
            Color.parseColor("#C26FDE"), Color.parseColor("#F870B2"),
            Color.parseColor("#47C9D0"), Color.parseColor("#63C674"),
            Color.parseColor("#8E79D2"), Color.parseColor("#FEB032"),
            Color.parseColor("#01B1E4"), Color.parseColor("#FD4690"),
            Color.parseColor("#FC5B31") };
}
