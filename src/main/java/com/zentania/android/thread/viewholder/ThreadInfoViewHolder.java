/*
 * Shows the thread's opening-post summary (forum name, reply count, author, title, date, avatar
 * and identity badge), taken from the ThreadInfoData that setContentData receives. The constructor
 * binds views through ButterKnife, hides the floor divider and registers this holder as the click
 * listener on the forum label, avatar and name. onClick then reads the same stored item to open
 * the forum or the author's home.
 */
package com.zentania.android.thread.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.util.AvatarUtils;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.ViewBadgeHelper;
import com.weltario.bang.widget.PatchedTextView;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.zentania.android.thread.viewholder.data.ThreadInfoData;
import com.zentania.android.util.ImageCacheLoader;

public class ThreadInfoViewHolder extends ContentViewHolder implements View.OnClickListener {

    @BindView(R.id.padding_top_view)
    View paddingTopView;

    @BindView(R.id.short_divider)
    View floorDivider;
    @BindView(R.id.title)
    PatchedTextView title;

    // thread header
    @BindView(R.id.thread_from)
    TextView threadFrom;

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.creatorBadge)
    TextView creatorBadge;
    @BindView(R.id.level)
    TextView level;
    @BindView(R.id.userRole)
    TextView userRole;
    @BindView(R.id.vipLevel)
    ImageView vipLevel;
    @BindView(R.id.floor)
    TextView floor;
    @BindView(R.id.header_from_layout)
    RelativeLayout headerFromLayout;
    @BindView(R.id.thread_comment_count)
    TextView threadCommentCount;

    /**
     * Passed to AvatarUtils.formatSize when no avatar URL is present; it is not assigned in this
     * class.
     */
    protected int floorIndex;

    public ThreadInfoViewHolder(View view, ViewHolderContext resourceHolder) {
        super(view, resourceHolder);
        // Binding must run before the two calls below, since they use fields that stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this, view);
        floorDivider.setVisibility(View.GONE);
        setClickListeners();
    }

    private void setClickListeners() {
        threadFrom.setOnClickListener(this);
        avatar.setOnClickListener(this);
        name.setOnClickListener(this);
    }

    @Override
    public void setContentData(ThreadContentData content) {
        super.setContentData(content);

        // The item must return non-null from getInfoData, which holds for ThreadInfoData and
        // ActivityInfoData but not for BaseContentData, whose version returns null.
        ThreadInfoData infoData = currentContent.getInfoData();
        threadFrom.setText(resourceHolder.resources.getString(R.string.thread_from, infoData.forumName));
        threadCommentCount.setText(String.valueOf(infoData.replyNumber));
        name.setText(infoData.author);
        title.setText(infoData.subject);

        // This header always shows floor 1 and the starter badge, whatever the data says.
        floor.setText(floor.getResources().getString(R.string.pattern_floor_num, 1));
        creatorBadge.setVisibility(View.VISIBLE);
        creatorBadge.setText(R.string.thread_starter);

        // A missing or empty URL is built from the author id and written back into the data, so
        // later binds of the same item skip this step.
        if (TextUtils.isEmpty(infoData.avatarUrl)) {
            infoData.avatarUrl = AvatarUtils.formatSize(infoData.authorId, floorIndex);
        }
        ImageCacheLoader.display(infoData.avatarUrl, avatar, resourceHolder.avatarOptions);

        ViewBadgeHelper.setIdentityBadge(userRole, infoData.identity);

        time.setText(infoData.formattedDate);
        title.setTextSize(resourceHolder.textSizeConfig.threadTitleTextSize);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the first bind are ignored.
        if (currentContent != null) {
            ThreadInfoData infoData = currentContent.getInfoData();
            switch (v.getId()) {
                case R.id.thread_from:
                    // Forum and author ids are stored as strings; Long.parseLong throws
                    // NumberFormatException if one is null or not a decimal long.
                    new ForumActivity.IntentBuilder(v.getContext(), Long.parseLong(infoData.forumId))
                            .start();
                    break;
                case R.id.name:
                case R.id.avatar:
                    BangActions.openPersonalHome(v.getContext(), Long.parseLong(infoData.authorId));
                    break;
            }
        }
    }
}
