/*
 * Shared settings handed to every forum holder. attach derives the avatar size and image options
 * from the hosting activity, while forumId and the click listener are set by callers. Holders read
 * these fields at bind time, so attach must run before any row is bound.
 */
package com.weltario.bang.bbs.forummvp;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class ForumConfig extends DefaultRecyclerEnvironment {

    public long forumId;
    public BaseActivity activity;
    public DisplayImageOptions avatarOptions;
    public ItemEventListener listener;
    public int avatarSize;

    @Override
    public void attach(final Context context) {
        super.attach(context);
        avatarSize = resources.getDimensionPixelSize(R.dimen.emoji_editext_size);
        // The attaching context must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) context;
        avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                R.drawable
                        .icon_avatar_default_circle, avatarSize, avatarSize).build();
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    /**
     * Receives the tapped row's view type and layout position, so one callback can serve every row
     * kind.
     */
    public interface ItemEventListener {
        void onItemClick(int viewType, int position);

        void onItemLongClick(int viewType, int position);
    }
}
