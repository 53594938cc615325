/*
 * RecyclerConfig that holds a DetailListener for audio items. When given a BaseActivity, it sizes
 * and builds circular avatar image options, cached in memory and on disk.
 */
package com.zentania.android.classroom.audioreading;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.component.detail.DetailListener;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.daldaza.BaseActivity;

public class AudioReadingAdapter2 extends RecyclerConfig {

    /**
     * Stays null until AudioReadingPresenter2.setTracker assigns it; getAudioCallback reads it
     * back from here.
     */
    public DetailListener audioCallback;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // For any other context, count and imageOptions keep their inherited values.
        if (context instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) context;
            count = resources.getDimensionPixelSize(R.dimen.avatar_size_comment_input);
            imageOptions = base.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, count, count).cacheInMemory(true).cacheOnDisk(true).build();
        }
    }
}
