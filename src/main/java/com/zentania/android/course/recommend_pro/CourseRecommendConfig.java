/*
 * Gives item view holders access to the shared course recommendation style.
 */
package com.zentania.android.course.recommend_pro;

import com.zentania.android.base2.ItemPresenter;

public interface CourseRecommendConfig extends ItemPresenter
{
    CourseRecommendStyle getStyle2();
}
