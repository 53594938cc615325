/*
 * Binds the user's full thread list into rows showing a status badge, subject, forum name,
 * formatted last-post time and praise count. getView reuses the row's cached
 * ThreadDetailViewHolder and hands the item to bindThread. bindThread picks the badge by the same
 * rate, recommends and digest priority as the preview list, and sets each optional view's
 * visibility on every bind so recycled rows are reset.
 */
package com.weltario.bang.mycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.mycenter.model.UserThreadListResult;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.daldaza.util.DateFormatter;
import com.evnera.develop.log.Logger;

public class PersonalThreadDetailAdapter extends ArrayAdapter<UserThreadListResult.ThreadListItem> {

    private Context context;

    public PersonalThreadDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreadDetailViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_thread_item_model2, null);
            holder = new ThreadDetailViewHolder(convertView);
        } else {
            holder = (ThreadDetailViewHolder) convertView.getTag();
        }

        if (holder == null) {
            Logger.error("PersonalThreadDetailAdapter", "___getView holder is null");
        } else {
            bindThread(getItem(position), holder);
        }

        return convertView;
    }

    private void bindThread(UserThreadListResult.ThreadListItem thread, ThreadDetailViewHolder holder) {
        // rate is checked first, so rate 2 with digest 5 still gives status 1; when all three are
        // zero or less, status stays 0 and the badge is hidden.
        int status = 0;
        if (thread.rate > 0) {
            status = 1;
        } else if (thread.recommends > 0) {
            status = 2;
        } else if (thread.digest > 0) {
            status = 3;
        }
        if (status == 0) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            // Text, colour and background are set together for each status, so a recycled badge
            // carries nothing from its last thread.
            if (status == 1) {
                holder.status.setText("火");
                holder.status.setTextColor(Color.parseColor("#ff5c57"));
                holder.status.setBackgroundResource(R.drawable.shape_hot);
            } else if (status == 2) {
                holder.status.setText("荐");
                holder.status.setTextColor(Color.parseColor("#00b0af"));
                holder.status.setBackgroundResource(R.drawable.shape_recommend);
            } else {
                holder.status.setText("精");
                holder.status.setTextColor(Color.parseColor("#2fc166"));
                holder.status.setBackgroundResource(R.drawable.shape_digest);
            }
        }
        holder.title.setText(thread.subject);
        holder.forumName.setText(thread.fname);
        holder.lastPostTime.setText(DateFormatter.format(Long.valueOf(thread.lastpost).longValue()));
        // The praise count is shown only when positive; zero or a negative value hides it.
        if (thread.praisenum > 0) {
            holder.praiseCount.setVisibility(View.VISIBLE);
            holder.praiseCount.setText(String.valueOf(thread.praisenum));
        } else {
            holder.praiseCount.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the five views bindThread writes and stores itself as the row's tag.
     */
    public static class ThreadDetailViewHolder {
        public TextView status;
        public TextView title;
        public TextView forumName;
        public TextView lastPostTime;
        public TextView praiseCount;

        public ThreadDetailViewHolder(View itemView) {
            status = (TextView) itemView.findViewById(R.id.threadStatus);
            title = (TextView) itemView.findViewById(R.id.threadTitle);
            forumName = (TextView) itemView.findViewById(R.id.forumName);
            lastPostTime = (TextView) itemView.findViewById(R.id.lastPostTime);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_count);

            itemView.setTag(this);
        }

    }

}
