/*
 * Backs a list of find items, inflating one row layout per item and caching its child views in a
 * holder kept on the row's tag. addAll copies items into the adapter's own list, turning off each
 * item's new flag when the saved preference shows the current user has already seen it, then calls
 * notifyDataSetChanged. getView looks items up by position, converts each icon URL to an absolute,
 * resized address before loading it, and shows a coming-soon text in place of the summary for
 * items that are not ready.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.model.FindAppNewFlag;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.ImageUrlHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseAdapter {

    private List<FindResult.FindItem> items;
    private Context context;
    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;
    private int iconSize;
    private final int itemLayout = R.layout.fragment_find_item;
    private int type;

    public FindAdapter(Context context, List<FindResult.FindItem> items, int type,
                       DisplayImageOptions imageOptions) {
        // A fresh list is created so the caller's list is not kept; addAll then copies its
        // non-null entries.
        this.items = new ArrayList<FindResult.FindItem>();
        this.context = context;
        this.imageOptions = imageOptions;
        this.inflater = LayoutInflater.from(this.context);
        // Pixel size used as both width and height when building the resized icon URL.
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.find_icon);
        this.type = type;
        this.addAll(items);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getFindItem(position);
    }

    public FindResult.FindItem getFindItem(int position) {
        // Returns null for positions past the end instead of throwing, and getView skips binding
        // in that case.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;
        if (rowView == null) {
            // create a new view
            rowView = inflater.inflate(itemLayout, null);
            // configure view holder
            holder = new ViewHolder(rowView);

        } else {
            // recycle an existing view
            // view already defined, retrieve view holder
            holder = (ViewHolder) rowView.getTag();
        }
        FindResult.FindItem item = getFindItem(position);
        if (item != null) {
            // The absolute URL is written back into the item, so later binds of the same item pass
            // an already absolute URL to toAbsoluteUrl.
            item.iconUrl = ImageUrlHelper.toAbsoluteUrl(item.iconUrl);
            ImageLoader.getInstance().displayImage(
                    ImageUrlHelper.buildResizedUrl(item.iconUrl, iconSize, iconSize), holder.icon,
                    imageOptions);
            holder.titleView.setText(item.name);
            holder.summaryView.setText(item.summary);
            // Overrides the summary text just set with the coming-soon string.
            if (!item.isReady) {
                holder.summaryView.setText(R.string.comming_soon);
            }
            holder.newFlagView.setVisibility(item.isNew ? View.VISIBLE : View.GONE);
        }

        return rowView;
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void add(FindResult.FindItem item) {
        items.add(item);
    }

    public void addAll(List<FindResult.FindItem> items) {
        if (items != null) {
            int size = items.size();
            FindAppNewFlag newflag = AppPreferences.getInstance(context).getFindAppNewFlag();
            // Requires a current user; if getCurrentUser returns null this line throws
            // NullPointerException.
            String uid = BangApplication.getInstance().getCurrentUser().uid;
            for (int i = 0; i < size; i++) {
                FindResult.FindItem item = items.get(i);
                if (item != null) {
                    // items the current user has already seen are no longer marked as new
                    if (newflag != null && newflag.list != null) {
                        for (FindAppNewFlag.FindAppNew findAppNew : newflag.list) {
                            // Only a saved entry matching both the item's unique key and the
                            // current uid clears the flag, so entries recorded for other users
                            // leave it unchanged.
                            if (findAppNew.unique.equals(item.unique)
                                    && uid.equals(findAppNew.uid)) {
                                item.isNew = false;
                            }
                        }
                    }
                    this.items.add(item);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * view holder for the find items
     */
    static class ViewHolder {
        ImageView icon;
        TextView titleView;
        TextView summaryView;
        View newFlagView;

        public ViewHolder(View view) {
            // Storing the holder on the view is what lets getView get it back from a recycled
            // convertView through getTag.
            view.setTag(this);
            icon = (ImageView) view.findViewById(R.id.icon);
            titleView = (TextView) view.findViewById(R.id.title);
            summaryView = (TextView) view.findViewById(R.id.summary);
            newFlagView = view.findViewById(R.id.new_flag);
        }
    }

}
