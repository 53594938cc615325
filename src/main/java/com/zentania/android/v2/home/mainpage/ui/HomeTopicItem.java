/*
 * Presenter-side holder for home-page image options and two click listeners. setContext must run
 * before any holder reads the options, since it builds the topic icon and thumbnail options at the
 * R.dimen.icon_home_topic size plus two plain option sets. The help and guide listener accessors
 * map onto firstClickListener and secondClickListener.
 */
package com.zentania.android.v2.home.mainpage.ui;

import android.content.Context;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseViewItem;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeTopic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HomeTopicItem extends AdvertiseViewItem implements MainPageItemView {

    public VHHomeTopic.TopicOptions topicOptions;

    @Override
    public void setContext(Context context) {
        super.setContext(context);

        // Rebuilt on each setContext call, so the options follow the latest context's resources.
        topicOptions = new VHHomeTopic.TopicOptions();
        final int iconSize = resources.getDimensionPixelSize(R.dimen.icon_home_topic);
        topicOptions.iconOptions = buildAvatarOptions(context, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, iconSize, iconSize).build();
        topicOptions.thumbnailOptions = buildAvatarOptions(context, R.drawable.ic_exam_series, R.drawable.ic_exam_series, iconSize, iconSize).build();

        // displayOptions passes 0 for all three drawable arguments; VHEverydayRead reads this
        // field directly for its images.
        displayOptions = buildPlainOptions(0, 0, 0).build();
        loadingOptions = buildPlainOptions(R.drawable.img_classroom_loading2,
                R.drawable.img_classroom_loading2,
                R.drawable.img_classroom_loading2).build();

    }



    @Override
    public View.OnClickListener getHelpClickListener() {
        return firstClickListener;
    }

    @Override
    public void setHelpClickListener(View.OnClickListener listener) {
        this.firstClickListener = listener;
    }

    @Override
    public View.OnClickListener getGuideClickListener() {
        return secondClickListener;
    }

    @Override
    public void setGuideClickListener(View.OnClickListener listener) {
        this.secondClickListener = listener;
    }

    public View.OnClickListener firstClickListener;
    public View.OnClickListener secondClickListener;

    @Override
    public VHHomeTopic.TopicOptions getOptions() {
        return topicOptions;
    }

    public DisplayImageOptions displayOptions;
    public DisplayImageOptions loadingOptions;

    /**
     * Returns loadingOptions, whose three drawable arguments are all img_classroom_loading2.
     */
    @Override
    public DisplayImageOptions getDisplayOptions() {
        return loadingOptions;
    }
}
