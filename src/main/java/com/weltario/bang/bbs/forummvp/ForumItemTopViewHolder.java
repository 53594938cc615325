/*
 * Shows a pinned thread from a ForumModel as a list row. createView inflates the row, the
 * constructor binds its title and flag views, and bindItem fills them from the item's thread and
 * wires clicks. Both click kinds report the view type and position to the listener in the shared
 * ForumConfig.
 */
package com.weltario.bang.bbs.forummvp;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.model.Thread;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.recyclerview.ItemHolder;

public class ForumItemTopViewHolder extends ItemHolder<ForumModel, ForumConfig> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.myTopItemFlag)
    TextView topFlag;

    public ForumItemTopViewHolder(View itemView, ForumConfig environment) {
        super(itemView, environment);
        // The fields must be bound here, before any bindItem call, or they stay null.
        ButterKnife.bind(this, itemView);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params, and the list adds the
        // row itself.
        return inflater.inflate(R.layout.list_thread_top_item, parent, false);
    }

    @Override
    public void bindItem(ForumModel item) {
        super.bindItem(item);
        final Thread thread = item.getThread();
        // A null thread resets nothing, so the row keeps its previous text and listeners.
        if (thread != null) {
            title.setText(thread.subject);
            // Same rule as the thread row: the pin badge is set first, so a recycled row never
            // keeps an earlier badge, and a non-numeric special value throws.
            topFlag.setText("置顶");
            topFlag.setTextColor(Color.parseColor("#FF5C57"));
            topFlag.setBackgroundResource(R.drawable.shape_top);
            if (!TextUtils.isEmpty(thread.special)) {
                ViewBadgeHelper.setThreadTypeBadge(topFlag,
                        Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after rows shift.
                    environment.listener.onItemClick(getItemViewType(), getLayoutPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    environment.listener.onItemLongClick(getItemViewType(), getLayoutPosition());
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }
}
