/*
 * Item presenter shared by the course info rows. When a context is set, it prepares avatar image
 * options and a recommendation style, and it exposes that style through getStyle2.
 */
package com.zentania.android.chat.component.courseinfo;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemPresenterImpl;
import com.zentania.android.course.recommend_pro.CourseRecommendConfig;
import com.zentania.android.course.recommend_pro.CourseRecommendStyle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class CourseInfoConfig extends ItemPresenterImpl implements CourseRecommendConfig {
  public DisplayImageOptions displayOptions;

  protected CourseRecommendStyle recommendHelper;

  @Override public void setContext(Context context) {
    super.setContext(context);

    // Both fields are filled only when the context is a BaseActivity. With any other context,
    // displayOptions and recommendHelper stay null.
    if (context instanceof BaseActivity) {
      BaseActivity baseActivity = (BaseActivity) context;
      // The single avatar dimension is passed as both width and height, and the same default
      // drawable is passed for both image arguments.
      int size = resources.getDimensionPixelSize(R.dimen.course_info_teacher_avatar);
      displayOptions = baseActivity.buildAvatarDisplayOptions(R.drawable.ic_default_avatar_course_teacher, R.drawable.ic_default_avatar_course_teacher, size, size).build();

      recommendHelper = new CourseRecommendStyle();
      recommendHelper.setContext(context);
    }
  }

  /**
   * Returns null until setContext has run with a BaseActivity.
   */
  @Override public CourseRecommendStyle getStyle2() {
    return recommendHelper;
  }
}
