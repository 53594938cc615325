/*
 * Holds the display settings and click listeners that the school detail list's item views read
 * when they bind. setContext builds the image loader options and the RecyclerConfig objects, and
 * each config's count holds a pixel size that its avatar options are sized to. These are built
 * only when the context is a BaseActivity, so with any other context those fields stay null. The
 * presenter installs listeners through the setters, and the interface getters hand them back out,
 * with the menu and more listeners stored in the footer and tips fields.
 */
package com.zentania.android.school.detail;

import android.content.Context;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.classroom.audioreading.AudioReadingAdapter2;
import com.zentania.android.classroom.audioreading.AudioReadingDelegate;
import com.zentania.android.component.detail.DetailListener;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseViewItem;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.icontext.IconTextProvider;
import com.zentania.android.recyclerview.image_pro.ImageProProvider;
import com.zentania.android.recyclerview.section_pro.SectionMenuHandler;
import com.zentania.android.widget.tag.OnTagSelectListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class SchoolDetailAdapter2 extends AdvertiseViewItem implements AudioReadingDelegate, IconTextProvider,
        ImageProProvider, SectionMenuHandler {

    /**
     * Uses the same loading drawable for all three image states. It is built in setContext and
     * stays null before that call or for a context that is not a BaseActivity.
     */
    public DisplayImageOptions imageOptions2;
    /**
     * Pixel value of the activity_padding_10 dimension, read once in setContext.
     */
    protected int padding;

    /**
     * Returned by getStyle. Only its image options are set; its count is left at the default.
     */
    public RecyclerConfig headerItem;
    public RecyclerConfig schoolIconItem;
    /**
     * For followAvatarItem and threadAvatarItem, count is a square pixel size passed as both width
     * and height to the avatar options. The presenter also reads threadAvatarItem.count to ask for
     * an avatar URL of that size.
     */
    public RecyclerConfig followAvatarItem;
    public RecyclerConfig threadAvatarItem;
    public View.OnClickListener headerClickListener;
    public View.OnClickListener footerClickListener;
    public View.OnClickListener tipsClickListener;
    public OnTagSelectListener tagListener;

    RecyclerConfig iconTextItem;
    public View.OnClickListener nameClickListener;

    @Override
    public void setContext(Context context) {
        // The superclass gets the context before the dimension lookups below read resources.
        super.setContext(context);
        // All configs need the activity's option builders, so any other Context leaves every
        // config below null.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            imageOptions2 = activity.buildDisplayOptions(R.drawable.img_classroom_loading2,
                    R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();

            headerItem = new RecyclerConfig();
            headerItem.imageOptions = activity.buildDisplayOptions(R.drawable.img_classroom_loading2,
                    R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();

            schoolIconItem = new RecyclerConfig();
            // The icon dimension in pixels, reused as both sides of the decoded image in the
            // options below.
            schoolIconItem.count = resources.getDimensionPixelSize(R.dimen.icon_school);
            schoolIconItem.imageOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default,
                    R.drawable.bang_icon_bang_default2, schoolIconItem.count, schoolIconItem.count).build();

            iconTextItem = new RecyclerConfig();
            iconTextItem.count = resources.getDimensionPixelSize(R.dimen.icon_size_icon_text);

            iconTextItem.imageOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default,
                    R.drawable.bang_icon_bang_default2, iconTextItem.count, iconTextItem.count).build();

            padding = resources.getDimensionPixelSize(R.dimen.activity_padding_10);

            followAvatarItem = new RecyclerConfig();
            followAvatarItem.count =
                    resources.getDimensionPixelSize(R.dimen.avatar_size_school_detail_follow);
            followAvatarItem.imageOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_avatar_default,
                    R.drawable.icon_avatar_default_circle, followAvatarItem.count, followAvatarItem.count).build();

            threadAvatarItem = new RecyclerConfig();
            threadAvatarItem.count =
                    resources.getDimensionPixelSize(R.dimen.thread_floor_avatar);
            threadAvatarItem.imageOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_avatar_default,
                    R.drawable.icon_avatar_default_circle, threadAvatarItem.count, threadAvatarItem.count).build();

        }
    }
    /**
     * Tracking listeners are ignored here.
     */
    @Override
    public void setTracker(DetailListener listener) {

    }

    /**
     * No audio reading is offered, so both audio delegate methods return null.
     */
    @Override
    public AudioReadingAdapter2 getAudioAdapter() {
        return null;
    }

    @Override
    public DetailListener getAudioCallback() {
        return null;
    }

    @Override
    public RecyclerConfig getStyle() {
        return headerItem;
    }

    public View.OnClickListener getHeaderClickListener() {
        return headerClickListener;
    }

    public void setHeaderClickListener(View.OnClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * The section menu listener is stored in footerClickListener, so getMenuClickListener and
     * setMenuClickListener share that field.
     */
    @Override
    public View.OnClickListener getMenuClickListener() {
        return footerClickListener;
    }

    @Override
    public void setMenuClickListener(View.OnClickListener listener) {
        this.footerClickListener = listener;
    }

    /**
     * The more listener is stored in tipsClickListener.
     */
    @Override
    public View.OnClickListener getMoreClickListener() {
        return tipsClickListener;
    }

    @Override
    public void setMoreClickListener(View.OnClickListener listener) {
        this.tipsClickListener = listener;
    }

    public void setTagListener(OnTagSelectListener tagListener) {
        this.tagListener = tagListener;
    }

    /**
     * Exposes the icon text config whose count and avatar options were set in setContext.
     */
    @Override
    public RecyclerConfig getStyle3() {
        return iconTextItem;
    }

    public View.OnClickListener commentClickListener;

    public View.OnClickListener getCommentClickListener() {
        return commentClickListener;
    }

    public void setCommentClickListener(View.OnClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }
}
