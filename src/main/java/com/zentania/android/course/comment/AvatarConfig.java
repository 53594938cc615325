/*
 * Environment for the comment holder's avatars, giving the image loader options and the size that
 * goes into each scaled avatar URL.
 */
package com.zentania.android.course.comment;

import com.zentania.android.recyclerview.RecyclerEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public interface AvatarConfig extends RecyclerEnvironment {

    DisplayImageOptions getDisplayOptions();

    int getAvatarSize();
}
