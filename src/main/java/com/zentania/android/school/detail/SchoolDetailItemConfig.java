/*
 * Supplies avatar display settings as a RecyclerConfig. setContext reads the avatar size in pixels
 * into count. When the context is a BaseActivity, it also builds imageOptions for a square image
 * of that size with default avatar drawables. getStyle3 returns this same config.
 */
package com.zentania.android.school.detail;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.icontext.IconTextProvider;
import com.daldaza.BaseActivity;

public class SchoolDetailItemConfig extends RecyclerConfig implements IconTextProvider {
    @Override
    public RecyclerConfig getStyle3() {
        return this;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        count = resources.getDimensionPixelSize(R.dimen.avatar_thread_history);
        // Only a BaseActivity can build the options, so with any other context this call leaves
        // imageOptions untouched.
        if(context != null && context instanceof BaseActivity){
            imageOptions = ((BaseActivity)context).buildAvatarDisplayOptions(R.drawable.bang_icon_avatar_default, R.drawable.icon_avatar_default_circle, count, count).build();
        }
    }

}
