/*
 * Defines the actions the anonymous post detail screen asks of its presenter: photo saving,
 * follow, praise, share tracking, commenting, reporting, deleting and paging, plus access to the
 * data provider and share view.
 */
package com.zentania.android.anonymous.detail;

import com.zentania.android.base2.ListPresenter;
import com.zentania.android.component.ShareHelper;

public interface AnonDetailPresenter extends ListPresenter<AnonDetailView> {
    void savePhoto();

    void toggleFollow();

    void trackShare();

    AnonDetailProvider getProvider();

    void sendComment(String content);

    void togglePraise();

    ShareHelper.ShareView getShareView();

    void reportPost();

    void commentOnPost();

    int getPageCount();

    void setRange(long top, long my_reply);

    void deletePost();
}
