/*
 * List view for course info. It creates its CourseInfoPresenterImpl in the constructor and passes
 * itself as that presenter's view.
 */
package com.zentania.android.chat.component.courseinfo;

import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base2.RecyclerListView;
import com.zentania.android.mvp.ViewHost;

public class CourseInfoFragment extends RecyclerListView<CourseInfoView, CourseInfoConfig> implements CourseInfoPresenter {
  public CourseInfoFragment(@NonNull ViewHost host, View content) {
    super(host, content);
    presenter = new CourseInfoPresenterImpl(host, this);
  }

  @Override public void onPayClick() {
    super.onPayClick();

    // After the base pay-click handling runs, the list background is set to the content background
    // colour.
    recyclerView.setBackgroundResource(R.color.background_content);
  }
}
