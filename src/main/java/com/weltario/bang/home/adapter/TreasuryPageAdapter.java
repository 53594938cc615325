/*
 * Splits a flat list of treasury items into pages of COLUMNS items for a view pager. Each page is
 * an EmojiGridView backed by a new TreasuryAdapter that holds that page's slice. A tapped cell is
 * mapped back to its index in the flat list and opens the item's url in BrowserActivity. getCount
 * rounds the number of pages up, so a final partial page still appears.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.trinea.android.view.autoscrollviewpager.EmojiGridView;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.home.model.ParentTreasuryResult;
import com.weltario.bang.util.DensityUtil;
import com.widget.pager.ViewPagerAdapter;

import java.util.List;

public class TreasuryPageAdapter extends ViewPagerAdapter {
    private Context context;
    private List<ParentTreasuryResult.ParentTreasuryItem> items;
    /**
     * This is both the grid's column count and the page size, so each page holds a single row of
     * up to four items.
     */
    public static final int COLUMNS = 4;// 列数

    public TreasuryPageAdapter(Context context, List<ParentTreasuryResult.ParentTreasuryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        EmojiGridView gridView = null;
        if (convertView == null) {
            gridView = new EmojiGridView(context);
            gridView.setNumColumns(COLUMNS);
            // 一些属性设置
            int padding = DensityUtil.dipToPx(context, 10);
            gridView.setPadding(padding, padding, padding, padding);
            gridView.setHorizontalScrollBarEnabled(false);
            gridView.setVerticalScrollBarEnabled(false);
            int space = DensityUtil.dipToPx(context, 8);
            gridView.setVerticalSpacing(space);
            gridView.setHorizontalSpacing(space);
            gridView.setSelector(R.drawable.emoji_gridview_selector);
            gridView.setDrawSelectorOnTop(false);
            gridView.setCacheColorHint(0);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            // Returning true for ACTION_MOVE consumes drag events before the grid handles them, so
            // the grid does not scroll on its own; other actions pass through.
            gridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        result = true;
                        break;
                    default:
                        break;
                    }
                    return result;
                }
            });

            // 铺满父容器
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            convertView = gridView;
        } else {
            // A reused page is assumed to be the EmojiGridView created above.
            gridView = (EmojiGridView) convertView;
        }
        // 子集合
        List<ParentTreasuryResult.ParentTreasuryItem> list = null;
        int size = 0;
        // Takes one page out of the flat list. With 10 items, page 2 gives end 12, clamped to 10,
        // so subList(8, 10) yields two items. subList returns a view backed by items.
        if (items != null && (size = items.size()) > 0) {
            int end = 0;
            int oneEnd = 0;
            end = (position + 1) * COLUMNS;
            oneEnd = end <= size ? end : size;
            list = items.subList(position * COLUMNS, oneEnd);
        }
        // 刷新数据
        TreasuryAdapter adapter = new TreasuryAdapter(context);
        adapter.setPageIndex(position);
        gridView.setAdapter(adapter);
        if (list != null) {
            adapter.addAll(list);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // 在总列表中的索引
                int index = (position * COLUMNS) + itemPosition;
                if (index < items.size()) {
                    ParentTreasuryResult.ParentTreasuryItem item = items.get(index);
                    // Opens the item's url with its name as the title and navigation enabled.
                    new BrowserActivity.BrowserIntentBuilder(context, item.url).setTitle(item.name)
                            .setCanNav(true).start();

                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // Ceiling division: 10 items give 10 / 4 = 2 with remainder 2, so 3 pages; a null or empty
        // list gives 0.
        int count = 0;
        if (items != null) {
            int size = items.size();
            count = size / COLUMNS;
            if (size % COLUMNS > 0) {
                count += 1;
            }
        }
        return count;
    }

}
