/*
 * Adapts thread-history entries to list rows that show title, author, relative time and, when
 * possible, an avatar built from the author id. getCount caps the visible rows at maxCount, while
 * getTotalCount reports the uncapped count from the superclass. Each row keeps a ViewHolder in its
 * view tag and is cleared before binding, so recycled rows never show the previous entry's text or
 * image.
 */
package com.weltario.bang.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.bbs.model.BBSThreadHistoryList;
import com.weltario.bang.util.TimeUtils;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.daldaza.image.ImageLoaderHelper;

public class ThreadHistoryAdapter extends ArrayAdapter<BBSThreadHistoryList.BBSThreadHistory> {
    private final int itemLayoutId = R.layout.list_thread_history_item;
    private LayoutInflater inflater;
    private int maxCount;
    private Context context;
    private ImageLoaderHelper imageLoader;
    private int avatarSize;

    public ThreadHistoryAdapter(Context context) {
        this.context = context;
        // Integer.MAX_VALUE means there is no cap until setMaxCount is called.
        maxCount = Integer.MAX_VALUE;
        inflater = LayoutInflater.from(context);
    }

    public void setImageLoader(ImageLoaderHelper imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        int items_count = mItems != null ? mItems.size() : 0;
        // For example, 30 items with maxCount 10 gives 10, and a null mItems gives 0.
        return items_count > maxCount ? maxCount : items_count;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the history entry's id, not its position.
        return mItems.get(position).id;
    }

    public int getTotalCount() {
        // Calls the superclass count, which skips the maxCount cap applied above.
        return super.getCount();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, null);
            holder = new ViewHolder(convertView);
        }else {
            // The holder was stored as the tag by the ViewHolder constructor.
            holder = (ViewHolder) convertView.getTag();
        }

        BBSThreadHistoryList.BBSThreadHistory data = getItem(position);
        // Clearing first keeps stale text or an old avatar off a recycled row even when no data is
        // bound.
        if (holder != null)
            holder.clear();
        if (data == null || holder == null)
            return convertView;

        holder.bind(data);
        // The avatar loads only when a loader was set and the author id is positive; avatarSize
        // stays 0 until setAvatarSize is called.
        if (imageLoader != null && data.authorId > 0) {
            String avatarUrl = com.weltario.bang.model.Thread.getAvatarUrlById(data.authorId, avatarSize);
            imageLoader.displayImage(avatarUrl, holder.avatarView, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView nameView;
        TextView timeView;
        ImageView avatarView;

        ViewHolder(View parent) {
            titleView = (TextView)parent.findViewById(R.id.title);
            nameView = (TextView)parent.findViewById(R.id.name);
            timeView = (TextView)parent.findViewById(R.id.time);
            avatarView = (ImageView) parent.findViewById(R.id.avatar);
            // The tag lets getView reuse this holder when the view is recycled.
            parent.setTag(this);
        }

        public void clear() {
            titleView.setText("");
            nameView.setText("");
            avatarView.setImageDrawable(null);
            timeView.setText("");
        }

        public void bind(BBSThreadHistoryList.BBSThreadHistory data) {
            titleView.setText(data.title);
            nameView.setText(data.author);
            timeView.setText(TimeUtils.formatRelativeDate(data.time));
        }
    }
}
