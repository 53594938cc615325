/*
 * Shows a paged grid of chat actions, with one page per entry in actionLabels and iconGroups, and
 * launches photo picking or photo taking when an item is tapped. The fragment keeps the host
 * activity from onAttach, finds the pager and indicator in onViewCreated, and builds the adapter
 * in onActivityCreated. This order is needed because the adapter and click handlers use that
 * activity. ChatActionPagerAdapter builds or reuses one EmojiGridView per page and gives it an
 * EmojiAdapter. EmojiAdapter pairs each name from a string-array resource with the icon at the
 * same index.
 */
package com.weltario.bang.chat;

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

import com.base.pager.BasePagerAdapter;
import com.weltario.bang.R;
import com.weltario.bang.app.PhotoEditActivity;
import com.weltario.bang.util.DensityUtil;
import com.viewpagerindicator.CirclePageIndicator;

public class ChatActionFragment extends Fragment {

    private final static String TAG = ChatActionFragment.class.getSimpleName();

    private AutoScrollViewPager pager;
    private CirclePageIndicator indicator;
    private ChatActionPagerAdapter pagerAdapter;

    private Activity activity;

    /**
     * One icon array per pager page, indexed in parallel with actionLabels; filled in the instance
     * initializer because it refers to actionIcons.
     */
    private final int[][] iconGroups;

    /**
     * String-array resource ids, one per page; the array's length sets the page count, currently
     * one.
     */
    private final int[] actionLabels = new int[]{
            R.array.chat_actions
    };

    /**
     * Icon order must match the order of names in the chat_actions array, because EmojiAdapter
     * pairs them by index.
     */
    private final int[] actionIcons = new int[]{
            // 发送图片 拍照
            R.drawable.icon_picture, R.drawable.icon_take_photo
    };

    {
        iconGroups = new int[][]{
                actionIcons
        };
    }

    public ChatActionFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter built later in onActivityCreated, which needs an Activity to call
        // startActivityForResult.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // With one entry in actionLabels the adapter reports one page, so the indicator below is
        // hidden.
        pagerAdapter = new ChatActionPagerAdapter(activity, actionLabels, iconGroups);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
        // A single page needs no page dots, and the same holds when the adapter reports zero
        // pages.
        if (pagerAdapter.getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        }

    }

    /**
     * Pages are indexed in parallel across labelCounts and iconGroups, so both arrays must have at
     * least getCount() entries.
     */
    public static class ChatActionPagerAdapter extends BasePagerAdapter {

        private Activity activity;

        /**
         * Despite the name, this holds string-array resource ids, one per page, not counts.
         */
        private int[] labelCounts;

        private int[][] iconGroups;

        public ChatActionPagerAdapter(Activity activity, int[] labelCounts, int[][] iconGroups) {
            this.activity = activity;
            this.labelCounts = labelCounts;
            this.iconGroups = iconGroups;
        }

        @Override
        public View createPage(final int position, View convertView,
                               ViewGroup viewSwitcher) {
            EmojiGridView gridView;
            if (convertView == null) {
                gridView = new EmojiGridView(activity);
                gridView.setNumColumns(4);
                // DensityUtil turns 10 dp into a pixel padding used on all four sides.
                int padding10 = DensityUtil.dpToPxFloat(activity, 10);
                gridView.setPadding(padding10, padding10, padding10, padding10);

                gridView.setHorizontalScrollBarEnabled(false);
                gridView.setVerticalScrollBarEnabled(false);

                int padding8 = DensityUtil.dpToPxFloat(activity, 8);
                gridView.setVerticalSpacing(padding8);
                gridView.setHorizontalSpacing(padding8);
                gridView.setSelector(R.drawable.emoji_gridview_selector);
                gridView.setDrawSelectorOnTop(false);
                gridView.setCacheColorHint(0);
                gridView.setBackgroundColor(Color.TRANSPARENT);
                gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            } else {
                // A reused page keeps the styling set when it was first built, so only its adapter
                // and click listener are replaced below.
                gridView = (EmojiGridView) convertView;
            }
            // A fresh adapter is set on every call, including when the grid is reused, so the grid
            // always shows this page's names and icons.
            EmojiAdapter adapter = new EmojiAdapter(activity, labelCounts[position], iconGroups[position]);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int actionId,
                                        long id) {
                    // actionId is the tapped cell's position in the grid, so 0 and 1 match the
                    // first two entries of the names and icons arrays.
                    switch (actionId) {
                        case 0:// 发送图片
                            // Only the first page has these actions; on any later page, the same
                            // cell index does nothing.
                            if (position == 0) {
                                // The same number serves as the intent argument and the request
                                // code, so the host activity's onActivityResult receives 2008 for
                                // this action.
                                Intent intent = PhotoEditActivity.createIntent(activity, 2008, false);
                                activity.startActivityForResult(intent, 2008);
                            }
                            break;
                        case 1:// 拍照
                            if (position == 0) {
                                // Request code 2007 lets the host activity tell this result apart
                                // from the 2008 path above.
                                Intent intent = PhotoEditActivity.createIntent(activity, 2007, false);
                                activity.startActivityForResult(intent, 2007);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            return gridView;
        }

        @Override
        public int getCount() {
            // A null array gives zero pages instead of throwing.
            return labelCounts == null ? 0 : labelCounts.length;
        }
    }


    /**
     * Caches the two child views of a grid cell; the constructor stores itself as the view's tag
     * so getView can get it back when the cell is reused.
     */
    static final class EmojiViewHolder {
        ImageView iconView;
        TextView nameView;

        public EmojiViewHolder(View convertView) {
            convertView.setTag(this);
            iconView = (ImageView) convertView
                    .findViewById(R.id.emoji_big_item_icon);
            nameView = (TextView) convertView
                    .findViewById(R.id.emoji_big_item_name);
        }

    }

    /**
     * Feeds one grid page; names come from a string-array resource and icons from a parallel int
     * array.
     */
    public static final class EmojiAdapter extends BaseAdapter {

        private Context context;
        public String[] names;
        public int[] icons;
        private LayoutInflater inflater;

        private final int layoutRes;

        public EmojiAdapter(Context context, int nameArrayRes, int[] iconsRes) {
            layoutRes = R.layout.emoji_big_item;
            this.context = context;
            // getCount is based on this array, so icons must have at least as many entries or
            // getView will index past its end.
            names = context.getResources().getStringArray(nameArrayRes);
            this.icons = iconsRes;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return names != null ? names.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end return null instead of throwing.
            return names != null && position < names.length ? names[position]
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            EmojiViewHolder viewHolder;
            // A new cell is inflated only when the grid has no view to recycle; otherwise the
            // holder saved in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(layoutRes, null);
                viewHolder = new EmojiViewHolder(convertView);
            } else {
                viewHolder = (EmojiViewHolder) convertView.getTag();
            }
            // A recycled view whose tag is not a holder yields null here, and such a cell is
            // returned without being bound.
            if (viewHolder != null) {
                viewHolder.iconView.setImageResource(icons[position]);
                viewHolder.nameView.setText(names[position]);
            }
            return convertView;
        }

    }


}
