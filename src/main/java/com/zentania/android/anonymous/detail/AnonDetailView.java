/*
 * Defines what the anonymous post detail screen exposes to its presenter. It can show the post
 * item and recommend info, and toggle the follow, praise, comment input, share and photo viewer
 * states. It also opens the comment input with a hint and reports whether the photo viewer is
 * showing.
 */
package com.zentania.android.anonymous.detail;

import android.widget.ImageView;

import com.zentania.android.base2.ListView2;
import com.zentania.android.pojo.AnonDetailRecommendResult;

public interface AnonDetailView extends ListView2<AnonDetailPresenter, AnonDetailProvider> {
    void setDetailItem(AnonDetailItem item);

    void setRecommendInfo(AnonDetailRecommendResult.RecommendInfo info);

    void showCommentInput(String hint);

    ImageView getAvatarView();

    void setPraiseState(boolean praised, int praiseCount);

    void setFollowEnabled(boolean enabled);

    void setFollowed(boolean followed);

    void setPraiseEnabled(boolean enabled);

    void setCommentInputEnabled(boolean enable);

    void setShareEnabled(boolean enabled);

    void setPhotoViewerVisible(boolean show);

    boolean isPhotoViewerVisible();

    void setSavingPhoto(boolean saving);
}
