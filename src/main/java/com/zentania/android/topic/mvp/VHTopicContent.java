/*
 * Row view holder for one topic content item. It binds the title, time and comment count and hides
 * the favourite count and tags. The title colour follows read state when the item presenter
 * implements ReadStateChecker. create() inflates the row layout and returns a new holder.
 */
package com.zentania.android.topic.mvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.fragment.mvp.VHLabelGroupContent;
import com.zentania.android.pojo.STopicContent;

/**
 * 话题内容列表项
 */

public class VHTopicContent extends ItemViewHolder {

    /**
     * The value is taken once, at class initialisation, from a shared counter, so it differs from
     * other view types drawn from that counter. TopicContentPresenter compares against it to
     * choose this holder.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.time)
    protected TextView time;

    @BindView(R.id.commentCount)
    protected TextView commentCount;
@BindView(R.id.favoriteCount)
TextView favoriteCount;
@BindView(R.id.tags)
TextView tags;

    public VHTopicContent(View itemView, ItemPresenter itemPresenter) {
        super(itemView, itemPresenter);
        // Views are bound before bindListeners() runs.
        ButterKnife.bind(this, itemView);
        bindListeners();

    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        STopicContent data = (STopicContent) item.getData();
        // If the item has no data, the views keep whatever a recycled holder showed before.
        if (null != data) {
            title.setText(data.getTitleText());
            time.setText(data.getTimeText());

            // Visibility is set on every bind because holders are recycled and may carry another
            // state.
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(String.valueOf(data.comments));
            favoriteCount.setVisibility(View.GONE);
            tags.setVisibility(View.GONE);
            // text_C6 is used for items the checker reports as read. text_C4 is used for unread
            // items and whenever no checker is present.
            if (presenter instanceof VHLabelGroupContent.ReadStateChecker) {
                if (((VHLabelGroupContent.ReadStateChecker) presenter).isRead(data.id)) {
                    title.setTextColor(itemView.getResources().getColor(R.color.text_C6));
                } else {
                    title.setTextColor(itemView.getResources().getColor(R.color.text_C4));
                }
            } else {
                title.setTextColor(itemView.getResources().getColor(R.color.text_C4));
            }
        }
    }

    public static VHTopicContent create(LayoutInflater inflater, ViewGroup viewGroup, ItemPresenter itemPresenter) {
        // The parent is passed only for layout parameters; attachToRoot is false because the
        // RecyclerView attaches rows itself.
        return new VHTopicContent(inflater.inflate(R.layout.item_topic_content, viewGroup, false), itemPresenter);
    }


}
