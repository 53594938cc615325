/*
 * Shows one school comment row: author name, time, title, summary, like and reply counts, and the
 * author's avatar. create inflates the layout and builds the holder. The constructor binds views
 * through ButterKnife and then attaches the presenter's comment click listener to the avatar.
 * bindItem reads an SSDetailCommentInfo from the list item and fills each view from it.
 */
package com.zentania.android.school.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.TimeUtils;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SSDetailCommentInfo;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;

public class VHSDComment extends ItemViewHolder<SchoolDetailAdapter2> {
    /**
     * Takes the current value of the shared counter and advances it, so each holder class that
     * does the same gets its own view type id.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.summary)
    TextView summary;
    @BindView(R.id.favoriteCount)
    TextView favoriteCount;
    @BindView(R.id.commentCount)
    TextView commentCount;

    public VHSDComment(View itemView, SchoolDetailAdapter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        // Runs after ButterKnife.bind because bindListeners touches avatar, which is null until
        // bound.
        bindListeners();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        if (presenter != null) {
            // One listener from the presenter serves the avatar; it is set once here, not on each
            // bind.
            avatar.setOnClickListener(presenter.getCommentClickListener());
        }
    }



    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            SSDetailCommentInfo info = (SSDetailCommentInfo) item.getData();
            if (info != null) {
                // Null or empty strings are shown as "" so a recycled row does not keep the
                // previous comment's text.
                name.setText(TextUtils.isEmpty(info.userName) ? "" : info.userName);
                title.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
                summary.setText(TextUtils.isEmpty(info.summary) ? "" : info.summary);
                String favoriteStr = String.valueOf(info.countInfo.likeCount);
                favoriteCount.setText(favoriteStr);
                String commentStr = String.valueOf(info.countInfo.replyCount);
                commentCount.setText(commentStr);
                // createTime is passed unchanged to TimeUtils.formatForumTime, and the formatted
                // string is shown as is.
                String timeStr = TimeUtils.formatForumTime(info.createTime);
                time.setText(timeStr);
                // The tag is replaced on every bind, so it holds the comment currently displayed
                // in this row.
                avatar.setTag(info);
                if (presenter != null && presenter.threadAvatarItem != null) {
                    // Requests the avatar scaled to threadAvatarItem.count pixels and displays it
                    // with that item's imageOptions. Nothing is loaded when the presenter or its
                    // threadAvatarItem is missing.
                    ImageCacheLoader.display(ApiUrls.scaledAvatarUrl(info.userId, presenter.threadAvatarItem.count),
                            avatar, presenter.threadAvatarItem.imageOptions);
                }
            }
        }

    }


    public static VHSDComment create(LayoutInflater inflater, ViewGroup parent,
                                                  SchoolDetailAdapter2 presenter) {
        View itemView = inflater.inflate(R.layout.item_school_detail_comment, parent, false);
        return new VHSDComment(itemView, presenter);
    }
}
