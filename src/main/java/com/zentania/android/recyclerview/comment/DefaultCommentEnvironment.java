/*
 * Loads the avatar size and avatar image options when attached to a context, and returns them
 * through plain getters until the next attach.
 */
package com.zentania.android.recyclerview.comment;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class DefaultCommentEnvironment extends DefaultRecyclerEnvironment implements CommentEnvironment {

    protected int avatarSize;
    protected DisplayImageOptions avatarOptions;

    @Override
    public void attach(Context context) {
        super.attach(context);
        avatarSize = resources.getDimensionPixelSize(R.dimen.thread_floor_avatar);
        // Options are built only for a BaseActivity context; otherwise avatarOptions keeps its
        // earlier value, which is null if it was never set. All three builder slots get the
        // default circle avatar, cached in memory only.
        if (context instanceof BaseActivity) {
            avatarOptions = ((BaseActivity) context).buildDisplayOptions(
                    R.drawable.icon_avatar_default_circle,
                    R.drawable.icon_avatar_default_circle,
                    R.drawable.icon_avatar_default_circle)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .build();
        }
    }

    @Override
    public int getAvatarSize() {
        return avatarSize;
    }

    @Override
    public DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }
}
