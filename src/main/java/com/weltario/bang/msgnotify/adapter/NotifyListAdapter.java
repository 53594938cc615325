/*
 * Backs a list of notification rows. addItem, addItems and clear change an in-memory list and each
 * calls notifyDataSetChanged, so the list redraws. getView inflates a row only when no recycled
 * view is offered, caches its child views in an ItemViewHolder stored as the row's tag, and
 * bindItem refills them from the NotifyItem at that position. The constructor casts its context to
 * SystemNotifyActivity to borrow the avatar image loader, so the adapter works only inside that
 * activity.
 */
package com.weltario.bang.msgnotify.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.msgnotify.SystemNotifyActivity;
import com.weltario.bang.msgnotify.model.NotifyItem;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class NotifyListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NotifyItem> items = new ArrayList<>();
    private ImageLoaderHelper imageLoader;
    /**
     * Pixel size from R.dimen.msg_list_icon, truncated to int and passed to getAvatarUrlById for
     * each row. It is separate from the bang_icon_size used to configure the loader.
     */
    private int avatarSize;


    public NotifyListAdapter(Context context) {
        this.context = context;
        int bangIconSize = (int) context.getResources().getDimension(R.dimen.bang_icon_size);
        // Throws ClassCastException if the context is any other kind of Context.
        imageLoader = ((SystemNotifyActivity) context).getImageLoader(bangIconSize);
        this.avatarSize = (int) context.getResources().getDimension(R.dimen.msg_list_icon);

    }


    public void addItem(NotifyItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order after the existing items; duplicates are kept.
     */
    public void addItems(List<NotifyItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NotifyItem getNotifyItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getNotifyItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id string must be numeric: parseLong throws NumberFormatException on a null, empty
        // or non-numeric id.
        return Long.parseLong(items.get(position).id);
    }


    @Override
    public boolean isEnabled(int position) {
        String srcid = getNotifyItem(position).srcid;
        // A row is clickable only when srcid is non-empty and numerically above 1. For example,
        // "0" or "1" disable the row and "5" enables it. The isEmpty check short-circuits first,
        // so parseLong never sees an empty or null srcid.
        return !TextUtils.isEmpty(srcid) && (Long.parseLong(getNotifyItem(position).srcid) > 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyItem item = getNotifyItem(position);
        ItemViewHolder holder;
        // A new row is inflated only when none is offered for reuse. The holder constructor stores
        // itself as the tag, and the else branch depends on that to read it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_notify_item, null);
            holder = new ItemViewHolder(convertView);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        bindItem(item, holder);
        return convertView;
    }

    private void bindItem(NotifyItem item, ItemViewHolder holder) {
        // Name and content are joined with a space and parsed as HTML, so markup in either field
        // is rendered rather than shown as text.
        holder.nameView.setText(Html.fromHtml(item.funame + " " + item.content));
        // ctime must be a numeric string of the form DateFormatter expects; a non-numeric value
        // makes parseLong throw.
        holder.timeView.setText(DateFormatter.format(Long.parseLong(item.ctime)));
        // Reset on every bind, including recycled rows, before the asynchronous load starts. The
        // same drawable is passed as both the loading and failure placeholder.
        holder.avatarView.setBackgroundResource(R.drawable.bang_icon_avatar_default);
        imageLoader.displayImage(item.getAvatarUrlById(avatarSize), holder.avatarView, R.drawable.bang_icon_avatar_default,
                R.drawable.bang_icon_avatar_default);
        // State "0" shows the status label; any other value hides it. Both branches are needed
        // because a recycled row may still show the label from its previous item.
        if (item.state.equals("0")) {
            holder.statusView.setText("新通知");
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the four child views of one row. The constructor registers itself as the view's tag,
     * which getView's reuse branch relies on.
     */
    static class ItemViewHolder {

        public TextView timeView, nameView, statusView;
        public ImageView avatarView;

        public ItemViewHolder(View view) {
            this.timeView = (TextView) view.findViewById(R.id.tvTime);
            this.nameView = (TextView) view.findViewById(R.id.tvName);
            this.avatarView = (ImageView) view.findViewById(R.id.imgUserIcon);
            this.statusView = (TextView) view.findViewById(R.id.tvStatus);
            view.setTag(this);
        }
    }
}
