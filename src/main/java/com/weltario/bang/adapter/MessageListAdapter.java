/*
 * Backs a list of messages with its own ArrayList, which the add, clear and remove methods change,
 * each followed by notifyDataSetChanged so the list redraws. getView reuses views through the
 * MessageViewHolder stored in each view's tag. bindView then fills in the sender name, relative
 * send time, HTML message text, avatar and an unread badge. The context passed in must be a
 * BaseActivity, because the constructor builds the avatar display options through it.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.MessageItem;
import com.weltario.bang.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
    private Context context;
    private DisplayImageOptions avatarOptions;
    private int avatarSize;

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    public MessageListAdapter(Context context) {
        this.context = context;
        // The avatar pixel size is used both for the display options and to pick the avatar URL in
        // bindView.
        avatarSize = this.context.getResources().getDimensionPixelSize(R.dimen.avatar_size);
        avatarOptions = ((BaseActivity)context).buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, avatarSize, avatarSize).build();
    }

    public void addMessage(MessageItem message) {
        this.messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * The incoming list's elements are appended rather than the list itself, so later changes to
     * that list do not reach the adapter.
     */
    public void addMessages(List<MessageItem> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    public void removeMessage(int position) {
        // Removes by index; an index outside the list throws.
        this.messages.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    public MessageItem getMessageAt(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each message uid must be a decimal string that fits in a long, or parseLong throws.
        return Long.parseLong(this.messages.get(position).uid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageItem message = getMessageAt(position);
        MessageViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_message_item, null);
            viewHolder = new MessageViewHolder(convertView);
        } else {
            viewHolder = (MessageViewHolder)convertView.getTag();
        }

        if (position == 0) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        bindView(message, viewHolder);

        return convertView;
    }

    private void bindView(MessageItem message, MessageViewHolder viewHolder) {
        //sender's name
        viewHolder.nameView.setText(message.user.uname);

        //send time
        viewHolder.timeView.setText(CommonUtil.formatTimeAgo(Long.parseLong(message.ctime)));

        //messge content
        viewHolder.contentView.setText(Html.fromHtml(message.intro));

        //avatar
        viewHolder.avatarView.setBackgroundResource(R.drawable.bang_icon_find_app_default);
        // A placeholder background is set first, then the image loader draws the avatar URL chosen
        // for avatarSize over it.
        ImageLoader.getInstance().displayImage(message.user.getAvatarUrlById(avatarSize), viewHolder.avatarView, avatarOptions);

        //status view
        try {
            // unread arrives as a string: "3" shows the badge with "3条新消息", while "0" or a
            // negative count hides it. A non-numeric value is caught and the badge keeps its
            // previous visibility.
            int unread = Integer.parseInt(message.unread);
            if (unread > 0) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(message.unread + "条新消息");
            } else {
                viewHolder.statusView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class MessageViewHolder
    {
        public TextView timeView;
        public TextView nameView;
        public TextView contentView;
        public ImageView avatarView;
        public TextView statusView;
        private View dividerView;

        /**
         * Looks up each child once and stores the holder as the view's tag for reuse in getView.
         */
        public MessageViewHolder(View view) {
            timeView = (TextView)view.findViewById(R.id.tvTime);
            nameView = (TextView)view.findViewById(R.id.tvName);
            contentView = (TextView)view.findViewById(R.id.tvMessageContent);
            avatarView = (ImageView)view.findViewById(R.id.imgUserIcon);
            statusView = (TextView)view.findViewById(R.id.tvStatus);
            dividerView = (View)view.findViewById(R.id.top_divider);
            view.setTag(this);
        }
    }
}
