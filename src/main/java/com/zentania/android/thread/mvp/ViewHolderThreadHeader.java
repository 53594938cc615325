/*
 * Row holder for the thread's top header: bindItem fills the title, comment count and forum name
 * from an SThreadInfo, using empty text in place of a null or empty title or forum name.
 */
package com.zentania.android.thread.mvp;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.widget.PatchedTextView;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.thread.pojo.SThreadInfo;

public class ViewHolderThreadHeader extends ItemViewHolder<ThreadViewConfig> {
    /**
     * Takes its own view type from the shared counter when the class loads.
     */
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.title)
    PatchedTextView title;

    @BindView(R.id.commentCount)
    TextView commentCount;

    @BindView(R.id.threadFrom)
    TextView threadFrom;

    public ViewHolderThreadHeader(View itemView, ThreadViewConfig presenter) {
        super(itemView, presenter);
        // Fields are bound once per holder, and bindItem then reuses them for each row it shows.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        if (listItem != null) {
            SThreadInfo threadInfo = listItem.getData();
            if (threadInfo != null) {
                // A null or empty title becomes an empty string, so a reused holder never keeps
                // the previous thread's title.
                this.title.setText(TextUtils.isEmpty(threadInfo.title) ? "" : threadInfo.title);
                this.commentCount.setText(String.valueOf(threadInfo.commentCount));
                final String forumName = TextUtils.isEmpty(threadInfo.forumName) ? "" : threadInfo.forumName;
                if (!TextUtils.isEmpty(forumName)) {
                    final String threadFrom = presenter.resources.getString(R.string
                            .thread_activity_thread_from, forumName);
                }
                // The view gets the plain forum name, or an empty string when there is none.
                this.threadFrom.setText(forumName);
            }
        }
    }

    public static ViewHolderThreadHeader create(final LayoutInflater inflater, final ViewGroup parent, final
    ThreadViewConfig presenter) {
        return new ViewHolderThreadHeader(inflater
                .inflate(R.layout.item_thread_header, parent, false), presenter);
    }
}
