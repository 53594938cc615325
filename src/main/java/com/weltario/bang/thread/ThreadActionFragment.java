/*
 * Shows chat actions as a paged grid. Each page pairs a string-array resource of titles with an
 * array of icons, and EmojiPagerAdapter builds one four-column EmojiGridView per page, filled by
 * an EmojiItemAdapter. Tapping item 0 or 1 on page 0 starts PhotoEditActivity for a result. The
 * activity stored in onAttach is used in onActivityCreated, which runs after onViewCreated has
 * found the pager and indicator, so the adapter is wired only once both exist.
 */
package com.weltario.bang.thread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import cn.trinea.android.view.autoscrollviewpager.EmojiGridView;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.viewpagerindicator.CirclePageIndicator;
import com.widget.pager.RecycledViewPagerAdapter;

public class ThreadActionFragment extends Fragment {
    private static final String TAG = ThreadActionFragment.class.getSimpleName();
    private AutoScrollViewPager pager;
    private CirclePageIndicator indicator;
    private EmojiPagerAdapter pagerAdapter;
    private Activity activity;

    /**
     * Each entry is one page. titleIds and itemIconGroups are indexed by the same page position,
     * so they must have the same length.
     */
    private final int[] titleIds = {R.array.chat_actions};

    /**
     * Order must match the title array: icon i is shown beside title i.
     */
    private final int[] iconIds = {
            R.drawable.icon_picture,
            R.drawable.icon_take_photo
    };

    private final int[][] itemIconGroups = {iconIds};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_chat_action, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pagerAdapter = new EmojiPagerAdapter(activity, titleIds, itemIconGroups);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
        // With the single page defined here the count is 1, so the dot indicator is hidden.
        if (pagerAdapter.getCount() <= 1) indicator.setVisibility(View.GONE);
    }

    public static class EmojiPagerAdapter extends RecycledViewPagerAdapter {
        private Activity activity;
        private int[] titleIds;
        private int[][] itemIconGroups;

        public EmojiPagerAdapter(Activity activity, int[] titleIds, int[][] itemIconGroups) {
            this.activity = activity;
            this.titleIds = titleIds;
            this.itemIconGroups = itemIconGroups;
        }

        @Override
        public int getCount() {
            // The page count comes from titleIds alone, so itemIconGroups needs at least as many
            // entries.
            return titleIds != null ? titleIds.length : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EmojiGridView gridView;
            // A fresh grid is configured only once; a recycled grid keeps its settings and only
            // gets a new item adapter below.
            if (convertView == null) {
                gridView = new EmojiGridView(activity);
                gridView.setNumColumns(4);
                // Padding and spacing are given in dp and converted to pixels for the current
                // screen density.
                int padding = DensityUtil.dipToPx(activity, 10);
                gridView.setPadding(padding, padding, padding, padding);
                gridView.setHorizontalScrollBarEnabled(false);
                gridView.setVerticalScrollBarEnabled(false);
                int spacing = DensityUtil.dipToPx(activity, 8);
                gridView.setVerticalSpacing(spacing);
                gridView.setHorizontalSpacing(spacing);
                gridView.setSelector(R.drawable.emoji_gridview_selector);
                gridView.setDrawSelectorOnTop(false);
                gridView.setCacheColorHint(Color.TRANSPARENT);
                gridView.setBackgroundColor(Color.TRANSPARENT);
                gridView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                gridView = (EmojiGridView) convertView;
            }
            // A new item adapter is built on every bind, and it reads the page's titles from
            // resources each time.
            EmojiItemAdapter itemAdapter = new EmojiItemAdapter(activity, titleIds[position], itemIconGroups[position]);
            gridView.setAdapter(itemAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
                    // pos is the item within the grid and position is the page. Both actions exist
                    // only on page 0, and any other combination does nothing.
                    switch (pos) {
                        case 0:
                            if (position == 0) {
                                // The same number is passed into the intent and used as the
                                // request code, so the activity's result handler receives that
                                // code back.
                                Intent intent = com.weltario.bang.app.PhotoEditActivity.createIntent(activity,
                                        2008, false);
                                activity.startActivityForResult(intent, 2008);
                            }
                            break;
                        case 1:
                            if (position == 0) {
                                Intent intent = com.weltario.bang.app.PhotoEditActivity.createIntent(activity,
                                        2007, false);
                                activity.startActivityForResult(intent, 2007);
                            }
                            break;
                    }
                }
            });
            return gridView;
        }
    }

    public static class EmojiItemAdapter extends BaseAdapter {
        private final int itemLayoutId = R.layout.emoji_big_item;
        private Context context;
        private String[] items;
        private int[] icons;
        private LayoutInflater inflater;

        public EmojiItemAdapter(Context context, int titleId, int[] icons) {
            this.context = context;
            // Titles come from the string-array resource, and its length decides the item count,
            // so icons must hold at least that many entries.
            this.items = this.context.getResources().getStringArray(titleId);
            this.icons = icons;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end, or a missing array, give null instead of throwing.
            return items != null && position < items.length ? items[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmojiItemHolder holder;
            // A new row inflates the item layout and creates a holder that stores itself as the
            // row's tag; a recycled row gets its holder back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(itemLayoutId, null);
                holder = new EmojiItemHolder(convertView);
            } else {
                holder = (EmojiItemHolder) convertView.getTag();
            }
            if (holder != null) {
                holder.icon.setImageResource(icons[position]);
                holder.name.setText(items[position]);
            }
            return convertView;
        }
    }

    static class EmojiItemHolder {
        ImageView icon;
        TextView name;

        public EmojiItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.emoji_big_item_icon);
            name = (TextView) view.findViewById(R.id.emoji_big_item_name);
            // Tagging the view lets getView reuse this holder without repeating the findViewById
            // lookups.
            view.setTag(this);
        }
    }
}
