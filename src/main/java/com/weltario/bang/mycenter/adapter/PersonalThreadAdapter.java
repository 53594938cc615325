/*
 * Shows a capped preview of the user's threads, each row a status badge plus the thread subject.
 * The badge is picked by priority from the item's rate, recommends and digest values, and hidden
 * when none of them is positive. getCount caps the rows at maxCount.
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
import com.rockerhieu.emojicon.EmojiconTextView;
import com.evnera.develop.log.Logger;

public class PersonalThreadAdapter extends ArrayAdapter<UserThreadListResult.ThreadListItem> {

    private Context context;
    private int maxCount;

    public PersonalThreadAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Takes the smaller of the cap and the item count, so maxCount 5 with 8 threads gives 5
        // rows.
        return maxCount < mItems.size() ? maxCount : mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreadViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.personal_list_thread_item, null);
            holder = new ThreadViewHolder(convertView);
        } else {
            holder = (ThreadViewHolder) convertView.getTag();
        }

        if (holder == null) {
            Logger.error("PersonalThreadAdapter", "___getView holder is null");
        } else {
            UserThreadListResult.ThreadListItem item = getItem(position);
            if (item != null) {
                // Priority: a positive rate beats recommends, which beats digest. For example,
                // rate 0, recommends 3 and digest 1 give status 2. Status 0 means no badge.
                int status = 0;
                if (item.rate > 0) {
                    status = 1;
                } else if (item.recommends > 0) {
                    status = 2;
                } else if (item.digest > 0) {
                    status = 3;
                }
                if (status == 0) {
                    // The badge is hidden explicitly because a recycled row may still show one
                    // from another thread.
                    holder.status.setVisibility(View.GONE);
                } else {
                    holder.status.setVisibility(View.VISIBLE);
                    // Each status sets the text, text colour and background together, so nothing
                    // from an earlier binding survives.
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
                holder.threadName.setText(item.subject);
            }
        }

        return convertView;
    }

    /**
     * Caches the badge and subject views and stores itself as the row's tag.
     */
    public static class ThreadViewHolder {
        public TextView status;
        public EmojiconTextView threadName;

        public ThreadViewHolder(View itemView) {
            status = (TextView) itemView.findViewById(R.id.thread_status);
            threadName = (EmojiconTextView) itemView.findViewById(R.id.thread_name);
            itemView.setTag(this);
        }
    }
}
