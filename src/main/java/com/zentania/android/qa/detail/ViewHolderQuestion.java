/*
 * Fills the question row at the head of a detail list with the asker's name, title, grade,
 * summary, creation time and avatar. It wires no click listeners, and its view type number comes
 * from the same DataAdapter counter as the answer row. bindItem writes the trimmed createTime and
 * userId back into the SQADetail it is given.
 */
package com.zentania.android.qa.detail;

import android.support.annotation.NonNull;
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
import com.zentania.android.pojo.SQADetail;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolderQuestion extends ItemViewHolder<QaDetailStyles> {

    public final static int TYPE_QUESTION = DataAdapter.nextViewType++;

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.grade)
    TextView grade;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.summary)
    TextView summary;

    public ViewHolderQuestion(View itemView, QaDetailStyles presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (null != item) {

            SQADetail detail = (SQADetail) item.getData();
            if (null != detail) {
                name.setText(TextUtils.isEmpty(detail.name) ? "" : detail.name);
                title.setText(TextUtils.isEmpty(detail.title) ? "" : detail.title);
                grade.setText(TextUtils.isEmpty(detail.grade) ? "" : detail.grade);
                summary.setText(TextUtils.isEmpty(detail.summary) ? "" : detail.summary);

                // The time is shown only when the trimmed createTime is non-empty and all digits:
                // " 12345 " becomes "12345" and is parsed as a long for formatting. Blank or
                // non-numeric values such as "abc" give empty time text.
                String dateStr = "";
                if (!TextUtils.isEmpty(detail.createTime) && !TextUtils.isEmpty(detail.createTime.trim())
                        && TextUtils.isDigitsOnly(detail.createTime.trim())) {
                    detail.createTime = detail.createTime.trim();
                    dateStr = TimeUtils.formatForumTime(Long.parseLong(detail.createTime));
                }
                time.setText(dateStr);

                final ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions imgOption = null;
                String imageUrl = "";
                // An avatar URL is built only when the presenter and its questionAvatar style
                // exist and the trimmed userId is all digits. Otherwise an empty URL with null
                // options goes to ImageLoader, which this row calls directly instead of through
                // ImageCacheLoader.
                if (null != presenter && null != presenter.questionAvatar && !TextUtils.isEmpty(detail.userId)
                        && TextUtils.isDigitsOnly(detail.userId.trim())) {
                    detail.userId = detail.userId.trim();
                    imageUrl = ApiUrls.avatarUrlByUid(detail.userId, presenter.questionAvatar.count);
                    imgOption = presenter.questionAvatar.imageOptions;
                }
                imageLoader.displayImage(imageUrl, avatar, imgOption);
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so the view gets the parent's layout params and the
     * adapter adds it itself.
     */
    public static ViewHolderQuestion create(LayoutInflater inflater, @NonNull ViewGroup parent, QaDetailStyles presenter) {
        View view = inflater.inflate(R.layout.item_qa_detail_question, parent, false);
        return new ViewHolderQuestion(view, presenter);
    }
}
