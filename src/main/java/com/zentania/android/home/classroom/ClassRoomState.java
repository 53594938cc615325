/*
 * Holds the display settings shared by the classroom list rows: image-loader options for each kind
 * of image, the expert avatar pixel size and the guide-overlay flag set by the presenter.
 * setContext builds all of these only when the context is a BaseActivity; for any other context
 * they stay null and the size stays 0. getAdapter packs the avatar size and avatar options into a
 * new RecyclerConfig.
 */
package com.zentania.android.home.classroom;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.qa.QaListItem;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseViewItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class ClassRoomState extends AdvertiseViewItem implements QaListItem {
    public DisplayImageOptions dailyImageOptions;
    public DisplayImageOptions storyImageOptions;
    public DisplayImageOptions bannerImageOptions;
    public DisplayImageOptions iconImageOptions;
    public DisplayImageOptions expertImageOptions;
    /**
     * 头像图片
     */
    public DisplayImageOptions avatarImageOptions;
    /**
     * Pixel size read from the expert avatar dimension, used as both the width and height of the
     * avatar options and handed to getAdapter as the config count.
     */
    public int expertAvatarSize;
    /**
     * 是否显示引导层
     */
    public boolean showGuide;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;

            // Fills the inherited resources field, which the dimension lookups below then read.
            resources = context.getResources();
            int width = resources.getDimensionPixelSize(R.dimen.home_daily_image);
            dailyImageOptions = baseActivity.buildRoundedDisplayOptions(R.drawable.img_classroom_loading1, R.drawable.img_classroom_loading1, width, width)
                    .build();
            int storyWidth = resources.getDimensionPixelSize(R.dimen.home_story_image);
            storyImageOptions = baseActivity.buildRoundedDisplayOptions(R.drawable.img_classroom_loading1, R.drawable.img_classroom_loading1, storyWidth, storyWidth)
                    .build();
            bannerImageOptions = baseActivity.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2)
                    .build();

            // Runs after the rounded daily and story options are built and before the icon, expert
            // and avatar options.
            baseActivity.setBorderWidth(0);
            iconImageOptions = baseActivity.buildDisplayOptions(R.drawable.img_classroom_loading1, R.drawable.img_classroom_loading1, R.drawable.img_classroom_loading1)
                    .build();


            expertImageOptions = baseActivity.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2)
                    .build();
            // Read before the avatar options so the same size is used for the image bounds and
            // later for the config.
            expertAvatarSize = resources.getDimensionPixelSize(R.dimen.qa_expert_avatar);
            avatarImageOptions = baseActivity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                    R.drawable.icon_avatar_default_circle, expertAvatarSize, expertAvatarSize)
                    .build();
        }
    }

    /**
     * Config from the latest getAdapter call; each call replaces it with a new instance.
     */
    public RecyclerConfig listItem;

    @Override
    public RecyclerConfig getAdapter() {
        listItem = new RecyclerConfig();
        listItem.count = expertAvatarSize;
        listItem.imageOptions = avatarImageOptions;
        return listItem;
    }

}
