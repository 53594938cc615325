/*
 * Draws the toggle row that expands or collapses a forum's pinned list and forwards its taps to
 * the shared listener.
 */
package com.weltario.bang.bbs.forummvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.ItemHolder;

public class ForumItemExpandViewHolder extends ItemHolder<ForumModel, ForumConfig> {

    @BindView(R.id.expand_text)
    TextView expandText;

    public ForumItemExpandViewHolder(View itemView, ForumConfig environment) {
        super(itemView, environment);
        ButterKnife.bind(this, itemView);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_forum_expand, parent, false);
    }

    @Override
    public void bindItem(ForumModel item) {
        super.bindItem(item);
        // The state is an int preference keyed by the forum id as a string; a value of 0 means
        // expanded.
        int type = environment.activity.getPreferenceInt(String.valueOf(environment.forumId));
        boolean expand = type == 0;
        // Expanded shows the collapse label with the opened icon; any other value shows the more
        // label with the closed icon. Only the label is drawn here, and the listener decides what
        // a tap changes.
        expandText.setText(expand ? "收起" : "更多");
        expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                expand ? R.drawable.bang_icon_thread_top_opened : R.drawable.bang_icon_thread_top_closed, 0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                environment.listener.onItemClick(getItemViewType(), getLayoutPosition());
            }
        });
    }
}
