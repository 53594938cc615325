/*
 * Shared environment for the comment holders. attach resolves the avatar size and the image
 * display options, and the presenter fills in submitListener, which the write holder calls on
 * submit.
 */
package com.zentania.android.chat.component.coursecomment;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

/**
 * 配置对象
 */
public class CourseCommentConfig extends DefaultRecyclerEnvironment {

    public int avatarSize;

    public DisplayImageOptions avatarOptions;

    /**
     * listener for submitting comment
     */
    public CourseCommentWriteViewHolder.OnSubmitListener submitListener;

    @Override
    public void attach(Context context) {
        super.attach(context);

        avatarSize = resources.getDimensionPixelSize(R.dimen.review_user_avatar);
        // The context given to attach must be a BaseActivity, or this cast throws
        // ClassCastException; avatarSize feeds both these options and the avatar URLs in the list
        // holder.
        avatarOptions = ((BaseActivity) context).buildAvatarDisplayOptions(
                R.drawable.icon_avatar_default_circle,
                R.drawable.icon_avatar_default_circle,
                avatarSize,
                avatarSize).build();
    }
}
