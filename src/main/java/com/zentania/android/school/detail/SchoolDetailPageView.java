/*
 * View-side contract for school detail pages, adding header image, follow, loading, title,
 * subtitle and back-button controls to the generic detail view contract.
 */
package com.zentania.android.school.detail;

import com.zentania.android.component.detail.DetailViewContract;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public interface SchoolDetailPageView extends DetailViewContract<SchoolDetailScreen, SchoolDetailAdapter2> {


    void setImage(String url, DisplayImageOptions options);

    void setFollowEnabled(boolean enabled);

    void setLoading(boolean loading);

    void setTitle(String title);

    void setSubtitle(String title);

    void setShowBackButton(boolean show);

}
