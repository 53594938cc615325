/*
 * Item presenter for the audio reading list. Once given a BaseActivity, it builds the shared image
 * configurations its item views ask for: loading and avatar display options, a RecyclerConfig for
 * content images, one for square avatars, a recommend style and an AudioReadingAdapter2. The
 * getters hand out these objects, and the tracker listener is kept on the audio adapter rather
 * than on this presenter.
 */
package com.zentania.android.classroom.audioreading;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemPresenterImpl;
import com.zentania.android.component.detail.DetailListener;
import com.zentania.android.course.comment_pro.CourseCommentProItem;
import com.zentania.android.course.recommend_pro.CourseRecommendConfig;
import com.zentania.android.course.recommend_pro.CourseRecommendStyle;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.image_pro.ImageProProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class AudioReadingPresenter2 extends ItemPresenterImpl implements AudioReadingDelegate, CourseCommentProItem, CourseRecommendConfig, ImageProProvider {

    DisplayImageOptions imageOptions;
    DisplayImageOptions avatarOptions;

    RecyclerConfig imageAdapter;
    RecyclerConfig avatarAdapter;

    public AudioReadingAdapter2 audioAdapter;

    CourseRecommendStyle recommendPresenter;

    public ViewHolderAudio.ItemListener audioViewHolder;


    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // All fields are built only inside this branch, so a context that isn't a BaseActivity
        // leaves them null. setTracker and getAudioCallback dereference audioAdapter, so a
        // BaseActivity must be passed before either is called.
        if (context instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) context;
            imageOptions = base.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();
            avatarOptions = base.buildDisplayOptions(R.drawable.bang_icon_avatar_default, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default).build();
            imageAdapter = new RecyclerConfig();
            imageAdapter.imageOptions = base.buildDisplayOptions(R.drawable.bang_icon_default_image_crack, R.drawable.bang_icon_default_image_crack, R.drawable.bang_icon_default_image_crack).cacheInMemory(true).cacheOnDisk(true).build();
            recommendPresenter = new CourseRecommendStyle();
            recommendPresenter.setContext(context);
            avatarAdapter = new RecyclerConfig();
            // This pixel size is passed as both width and height of the avatar options on the next
            // line.
            avatarAdapter.count = resources.getDimensionPixelSize(R.dimen.thread_floor_avatar);
            avatarAdapter.imageOptions = base.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, avatarAdapter.count, avatarAdapter.count).cacheInMemory(true).cacheOnDisk(true).build();
            audioAdapter = new AudioReadingAdapter2();
            // The audio adapter sets its own count and avatar options from this BaseActivity.
            audioAdapter.setContext(base);
        }
    }

    @Override
    public RecyclerConfig getStyle() {
        return imageAdapter;
    }

    @Override
    public CourseRecommendStyle getStyle2() {
        return recommendPresenter;
    }

    @Override
    public RecyclerConfig getAvatarConfig() {
        return avatarAdapter;
    }

    @Override
    public AudioReadingAdapter2 getAudioAdapter() {
        return audioAdapter;
    }

    @Override
    public DetailListener getAudioCallback() {
        return audioAdapter.audioCallback;
    }

    @Override
    public void setTracker(DetailListener listener) {
        // Stored on audioAdapter, so getAudioCallback returns this same listener afterwards.
        audioAdapter.audioCallback = listener;
    }

}
