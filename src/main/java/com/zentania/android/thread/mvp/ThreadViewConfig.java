/*
 * Recycler config that, given a BaseActivity, sets count to the usable content width and builds a
 * nested avatar config whose count is the avatar size in pixels, with a circular default avatar
 * image for its display options.
 */
package com.zentania.android.thread.mvp;

import android.content.Context;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.daldaza.BaseActivity;

public class ThreadViewConfig extends RecyclerConfig {
    public RecyclerConfig avatarConfig;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // Any other context leaves count and avatarConfig as they were, so avatarConfig can stay
        // null.
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;

            // setting content viewWidth
            this.count = BangApplication.getInstance().getDisplayInfo().screenWidth - resources.getDimensionPixelSize(R.dimen.activity_padding_10) * 2;

            avatarConfig = new RecyclerConfig();
            avatarConfig.count = resources.getDimensionPixelSize(R.dimen.thread_floor_avatar);
            avatarConfig.imageOptions = activity
                    .buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable
                            .icon_avatar_default_circle, avatarConfig.count, avatarConfig.count).build();
        }
    }
}
