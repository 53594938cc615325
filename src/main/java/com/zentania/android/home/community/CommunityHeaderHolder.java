/*
 * Header holder for the community list. It carries an avatar RecyclerConfig and the follow click
 * listener, which CommunityViewImpl installs through setClickListener2 and getClickListener hands
 * back.
 */
package com.zentania.android.home.community;

import android.content.Context;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseViewItem;
import com.daldaza.BaseActivity;

public class CommunityHeaderHolder extends AdvertiseViewItem {
    public RecyclerConfig adapter;

    public View.OnClickListener clickListener2;

    /**
     * The avatar config is built only when the context is a BaseActivity; otherwise adapter stays
     * null. count holds the avatar dimension in pixels and is passed for both of the last two
     * arguments of buildAvatarDisplayOptions.
     */
    @Override
    public void setContext(Context context) {
        super.setContext(context);

        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;

            adapter = new RecyclerConfig();
            adapter.count = resources.getDimensionPixelSize(R.dimen.avatar_size_community_bang);
            adapter.imageOptions = activity.buildAvatarDisplayOptions(
                    R.drawable.bang_icon_bang_default,
                    R.drawable.bang_icon_bang_default2,
                    adapter.count,
                    adapter.count).build();
        }
    }

    /**
     * Returns whatever setClickListener2 stored, which is null until it is called.
     */
    public View.OnClickListener getClickListener() {
        return clickListener2;
    }

    public void setClickListener2(View.OnClickListener clickListener2) {
        this.clickListener2 = clickListener2;
    }

}
