/*
 * Shared configuration handed to each school-feed row holder. setContext must run before holders
 * use it: it stores the activity, prepares image display options for content images, school
 * avatars and rank avatars, and creates a school API client. Presenters also set listener so
 * recommend-bar rows can ask for a new batch.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.content.Context;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.interactor.SchoolInteractor;
import com.zentania.android.base2.ItemPresenterImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class SchoolFeedViewConfig extends ItemPresenterImpl {
    public BaseActivity activity;
    public DisplayImageOptions imageOptions;
    public DisplayImageOptions schoolAvatarOptions;
    public DisplayImageOptions imageCacheOptions;
    public DisplayImageOptions rankAvatarOptions;
    public SchoolRecommendBarHolder.SwitchBatchListener listener;
    public SchoolInteractor.SchoolApi schoolInteractor;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The context must be a BaseActivity, because the avatar options are built through it; any
        // other context fails this cast.
        activity = (BaseActivity) context;
        imageOptions = BangApplication.getInstance().getDisplayInfo().defaultOptions;
        // School avatar options use a square size taken from a dimension resource, passed as both
        // width and height.
        int schoolAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.target_school_avatar_size);
        schoolAvatarOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, schoolAvatarSize, schoolAvatarSize).build();
        // Caches images in memory and on disk and honours EXIF orientation.
        imageCacheOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        // Rank avatars get their own square size, separate from the school avatar size.
        int rankAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.school_concern_rank_avatar);
        rankAvatarOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, rankAvatarSize, rankAvatarSize).build();

        schoolInteractor = new SchoolInteractor.SchoolApiImpl();
    }
}
