/*
 * Presenter-side contract for school detail pages, listing the actions the view forwards: header,
 * state restore, paging, refresh, follow, share, map, website and comments.
 */
package com.zentania.android.school.detail;

import android.os.Bundle;
import android.view.View;

import com.zentania.android.component.detail.DetailPresenterContract;

public interface SchoolDetailScreen extends DetailPresenterContract<SchoolDetailPageView>{

    void setHeaderView(View view);

    void isViewReady();

    void restoreState(Bundle data);

    void onPageChanged(int position);

    void refreshContent();

    void onFollowClick(View view);

    void onShareClick(View view);

    void inflateView();

    void openMap();

    void openWebsite();

    void showCommentDialog();

    void submitComment();

}
