/*
 * Presenter for the course info list. onInit takes the course repository from the application, and
 * getPresenter builds the CourseInfoConfig and an adapter that starts with no data. Rows come from
 * the stored CourseInfo when setHasOptionsMenu runs, so setCourseInfo and setCourseParam must be
 * called before that for anything to show or scroll. Clicking a recommended course opens a chat
 * screen for that course.
 */
package com.zentania.android.chat.component.courseinfo;

import com.weltario.bang.BangApplication;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.interactor.CourseInteractor;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.course.CourseParam;
import com.zentania.android.course.recommend_pro.VHCourseRecommend;
import com.zentania.android.model.CourseInfo;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.CourseRecommend;

public class CourseInfoPresenterImpl extends AbstractListPresenter<CourseInfoPresenter, CourseInfoAdapter, CourseInfoConfig> implements CourseInfoView {
  protected CourseInteractor.CourseRepository interactor;
  protected CourseInfo courseInfo;
  protected CourseParam param;
  /**
   * Guards the one-time scroll to param.status. It is cleared only when a scroll actually happens.
   */
  protected boolean firstLoad = true;

  public CourseInfoPresenterImpl(ViewHost host, CourseInfoPresenter view) {
    super(host, view);
  }

  @Override protected void onInit() {
    super.onInit();
    BangApplication app = BangApplication.getInstance();
    interactor = app.getInteractors().courseRepository;
  }

  @Override public void getPresenter() {
    itemPresenter = new CourseInfoConfig();
    // The config gets its context before the adapter is built, so its display options and style
    // exist when the adapter receives it.
    itemPresenter.setContext(host.getActivity());
    adapter = new CourseInfoAdapter(host.getActivity(), null, itemPresenter);
  }

  @Override public void setHasOptionsMenu(boolean hasOptionsMenu) {
    super.setHasOptionsMenu(hasOptionsMenu);
    if (courseInfo != null) {
      // Nothing is shown while courseInfo is null. Each call rebuilds the rows from the course
      // info.
      showItems(courseInfo.getRecyclerViewData(host.getActivity()));
      if (firstLoad) {
        // Only a param of type 0 scrolls. For example, type 0 with status 3 scrolls to item 3
        // once; any other type never clears firstLoad.
        if (param.type == 0) {
          firstLoad = false;
          scrollToItem(param.status);
        }
      }
    }
  }

  @Override public void setCourseInfo(CourseInfo courseInfo) {
    this.courseInfo = courseInfo;
  }

  @Override public void setCourseParam(CourseParam param) {
    this.param = param;
  }

  @Override public void onItemClick4(int position) {
    super.onItemClick4(position);
    ListItem listItem = adapter.getItem(position);
    // Only recommended-course rows react. Other row types and a null data object are ignored.
    if (listItem != null && listItem.getType() == VHCourseRecommend.VIEW_TYPE) {
      CourseRecommend courseRecommend = (CourseRecommend) listItem.getData();
      if (courseRecommend != null) {
        CourseParam param = new CourseParam(courseRecommend.courseId, true);
        // The clicked list position is carried in the new param's status.
        param.status = position;
        new ChatActivity.ChatParams(host.getActivity(), param).start();
      }
    }
  }
}
