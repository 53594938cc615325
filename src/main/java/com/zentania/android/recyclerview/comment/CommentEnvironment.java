/*
 * Declares what comment header holders need from their environment: a pixel avatar size and the
 * image-loading options used for the avatar.
 */
package com.zentania.android.recyclerview.comment;

import com.zentania.android.recyclerview.RecyclerEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Conditional interface for:
 * <ul>
 * <li>ViewHolderCommentHeader</li>
 * </ul>
 */
public interface CommentEnvironment extends RecyclerEnvironment {
    int getAvatarSize();

    DisplayImageOptions getAvatarOptions();
}
