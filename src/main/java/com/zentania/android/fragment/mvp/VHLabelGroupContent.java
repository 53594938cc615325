/*
 * Row holder for one label content item. It binds the title, time, reply and like counts and the
 * first tag, and hides each part whose data is absent. It colours the title by asking the item
 * presenter, when that presenter is a ReadStateChecker, whether the id has been read.
 */
package com.zentania.android.fragment.mvp;

import android.text.TextUtils;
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
import com.zentania.android.pojo.LabelContent;

public class VHLabelGroupContent extends ItemViewHolder {
    /**
     * Takes the shared counter's current value when the class initialises and then advances the
     * counter. This type therefore differs from other holders that get their type the same way.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.commentCount)
    TextView commentCount;
    @BindView(R.id.favoriteCount)
    TextView favoriteCount;
    @BindView(R.id.tags)
    TextView tags;

    public VHLabelGroupContent(View itemView, ItemPresenter itemPresenter) {
        super(itemView, itemPresenter);
        ButterKnife.bind(this, itemView);

        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        LabelContent content = (LabelContent) item.getData();

        // A row whose data is null keeps whatever it showed before.
        if (content != null) {
            title.setText(content.title);
            time.setText(content.getTimeText());
            // The reply count shows whenever count exists, even at 0. The like count below shows
            // only above 0, so 0 replies and 0 likes gives "0" with the likes hidden.
            if (content.count != null) {
                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(String.valueOf(content.count.replies));
            } else {
                commentCount.setVisibility(View.GONE);
            }
            if (content.count != null && content.count.likes > 0) {
                favoriteCount.setVisibility(View.VISIBLE);
                favoriteCount.setText(String.valueOf(content.count.likes));
            } else {
                favoriteCount.setVisibility(View.GONE);
            }

            // Only the first tag is shown. A null or empty array, or an empty first tag, hides the
            // tag view.
            if (content.tags != null && content.tags.length > 0 && !TextUtils.isEmpty(content.tags[0])) {
                tags.setVisibility(View.VISIBLE);
                tags.setText(content.tags[0]);
            } else {
                tags.setVisibility(View.GONE);
            }
            //已读未读
            if (presenter instanceof ReadStateChecker) {
                // Read rows use text_C6 and unread rows text_C4. When the presenter has no read
                // state, the title is always text_C4.
                if (((ReadStateChecker) presenter).isRead(content.id)) {
                    title.setTextColor(itemView.getResources().getColor(R.color.text_C6));
                } else {
                    title.setTextColor(itemView.getResources().getColor(R.color.text_C4));
                }
            } else {
                title.setTextColor(itemView.getResources().getColor(R.color.text_C4));
            }
        }
    }

    /**
     * Inflated with attachToRoot set to false, because the RecyclerView adds the row itself.
     */
    public static VHLabelGroupContent create(LayoutInflater inflater, ViewGroup parent, ItemPresenter itemPresenter) {
        return new VHLabelGroupContent(inflater.inflate(R.layout.item_hot_news, parent, false), itemPresenter);
    }

    public interface ReadStateChecker {
        boolean isRead(long id);
    }
}
