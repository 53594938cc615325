/*
 * Presenter contract giving comment holders the config whose count and imageOptions drive avatar
 * loading.
 */
package com.zentania.android.course.comment_pro;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;

public interface CourseCommentProItem extends ItemPresenter {

    RecyclerConfig getAvatarConfig();
}
