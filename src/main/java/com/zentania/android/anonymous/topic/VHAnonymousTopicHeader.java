package com.zentania.android.anonymous.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.anonymous.content.BaseAnonymousViewHolder;
import com.zentania.android.anonymous.content.ContentListener;
import com.zentania.android.anonymous.content.TopicItem2;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;

/**
 * Topic header that shows the topic name and the content count.
 */
public class VHAnonymousTopicHeader extends BaseAnonymousViewHolder {

    /** View type of the view holder */
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.summary)
    protected TextView summary;

    public VHAnonymousTopicHeader(View itemView, ContentListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int pos, ListItem itemPresenter) {
        super.bindItem(pos, itemPresenter);
        // Runs before the null check, so the background is updated even when the item has no topic
        // data.
        updateBackgroundColor();

        TopicItem2 topic = (TopicItem2) itemPresenter.getData();
        if (topic != null) {
            title.setText(topic.title);
            // The count is formatted into a string resource pattern; with null topic data, both
            // text views keep their previous text, which matters for recycled holders.
            summary.setText(summary.getContext().getString(R.string.pattern_anonymous_topic_list_count, topic.count));
        }
    }

    /**
     * Create the view holder.
     * @param layoutInflator a LayoutInflater to inflate view.
     * @param parent the parent view.
     * @param presenter a ContentListener to provide display effect.
     * @return a VHAnonymousTopicHeader.
     */
    public static VHAnonymousTopicHeader create(LayoutInflater layoutInflator, ViewGroup parent, ContentListener presenter) {
        View view = layoutInflator.inflate(R.layout.item_anonymous_topic_header, parent, false);
        return new VHAnonymousTopicHeader(view, presenter);
    }
}
