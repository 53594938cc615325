/*
 * Fills a ListView with school comment rows showing avatar, name, title, a summary cut to 100
 * characters, like and reply counts, and a formatted time. The constructor keeps a reference to
 * the caller's list, so addComments and clear change that same list. Each row view holds its
 * ViewHolder in its tag and reuses it when recycled. The avatar's tag carries the user id, so one
 * shared click listener can open any row's personal home.
 */
package com.weltario.bang.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.school.model.SchoolCommentResult;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.TimeUtils;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SchoolCommentAdapter extends BaseAdapter {
    public static final int itemLayout = R.layout.item_school_commit;
    Context context;
    List<SchoolCommentResult.SchoolComment> comments;
    LayoutInflater inflater;
    DisplayImageOptions options;
    int avatarSize;

    public SchoolCommentAdapter(Context context,
                                List<SchoolCommentResult.SchoolComment> comments,
                                DisplayImageOptions options) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(this.context);
        this.options = options;
        // Read once in pixels and used to request avatar images scaled to that size.
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return comments != null ? comments.size() : 0;
    }

    public SchoolCommentResult.SchoolComment getComment(int position) {
        // A position past the end returns null instead of throwing; getView then skips binding.
        return comments != null && comments.size() > position ? comments.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the slot, not the comment, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // On first use the ViewHolder constructor stores itself in the view's tag, which the
            // recycled branch reads back.
            convertView = inflater.inflate(SchoolCommentAdapter.itemLayout, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SchoolCommentResult.SchoolComment comment = getComment(position);

        if (comment != null) {
            holder.bind(comment, avatarSize, options, avatarClickListener);
        }

        return convertView;
    }

    /**
     * With no list yet, the given list is adopted as is; otherwise its items are appended to the
     * existing list.
     */
    public void addComments(List<SchoolCommentResult.SchoolComment> value) {
        if (comments != null) {
            comments.addAll(value);
        } else {
            comments = value;
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when there is no list, and then sends no change notification.
     */
    public void clear(){
        if (comments != null){
            comments.clear();
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView title;
        public TextView summary;
        public TextView time;
        public TextView favoriteCount;
        public TextView commentCount;

        public ViewHolder(View view) {
            // The holder is stored in the tag before the views are looked up; getView relies on
            // the tag to reuse it.
            view.setTag(this);

            avatar = (ImageView) view.findViewById(R.id.avatar);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            favoriteCount = (TextView) view.findViewById(R.id.favorite_count);
            commentCount = (TextView) view.findViewById(R.id.comment_count);
            title = (TextView) view.findViewById(R.id.title);
            summary = (TextView) view.findViewById(R.id.summary);
        }

        public void bind(SchoolCommentResult.SchoolComment comment, int avatarSize, DisplayImageOptions options, View.OnClickListener listener) {
            String avatarUrl = ApiUrls.scaledAvatarUrl(comment.userId, avatarSize);
            ImageCacheLoader.display(avatarUrl, avatar, options);
            // The listener reads this tag back as a Long to know whose home to open.
            avatar.setTag(comment.userId);
            avatar.setOnClickListener(listener);

            // An empty or null name sets empty text, so a recycled row never shows the previous
            // user's name.
            if (TextUtils.isEmpty(comment.userName)) {
                name.setText("");
            } else {
                name.setText(comment.userName);
            }

            title.setText(comment.title);
            if (!TextUtils.isEmpty(comment.summary)) {
                summary.setVisibility(View.VISIBLE);
                String str = comment.summary;
                // A summary over 100 characters keeps its first 100 plus "...", e.g. 150
                // characters become 103.
                if (comment.summary.length() > 100)
                    str = str.substring(0, 100) + "...";
                summary.setText(str);
            } else {
                summary.setVisibility(View.GONE);
            }

            // Missing statistics hide both counts; present ones show them again on recycled rows.
            if (comment.statistics != null) {
                favoriteCount.setVisibility(View.VISIBLE);
                commentCount.setVisibility(View.VISIBLE);
                favoriteCount.setText(String.valueOf(comment.statistics.likeCount));
                commentCount.setText(String.valueOf(comment.statistics.replyNum));
            } else {
                favoriteCount.setVisibility(View.GONE);
                commentCount.setVisibility(View.GONE);
            }

            time.setText(TimeUtils.formatForumTime(comment.createTime));
        }
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A view with no tag is ignored; otherwise the tag must be a Long user id.
            if (v.getTag() != null) {
                long userId = (Long) v.getTag();
                BangActions.openPersonalHome(context, userId);
            }
        }
    };
}
