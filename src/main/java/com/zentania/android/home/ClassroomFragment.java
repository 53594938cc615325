/*
 * Runs the web-based classroom tab. createContentView builds the root view with its helper and
 * view object, and it must run first because loadData uses both to attach a ClassroomWebPresenter
 * and start a refresh. After loading, changes in visibility reach the presenter through
 * onShowToUser and onHideToUser, and these act only when needsLoad is false.
 */
package com.zentania.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.home.classroom.web.ClassroomWebController;
import com.zentania.android.home.classroom.web.ClassroomWebDisplay;
import com.zentania.android.home.classroom.web.ClassroomWebPresenter;
import com.zentania.android.home.classroom.web.ClassroomWebView;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassroomFragment
  extends BaseFragment<ClassroomWebDisplay> {
  /**
   * Screen name passed to trackScreen when the tab's data loads.
   */
  public static final String TAB_PAGE_NAME = "03_学堂";

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework attaches the returned view to the
    // container itself.
    View rootView  = inflater.inflate(R.layout.layout_webview_padding, container, false);
    helper = new ActivityHost(this, rootView);
    // The presenter field holds the view object; its own presenter is attached later in loadData.
    presenter = new ClassroomWebView(helper, rootView);
    return rootView;
  }

  @Override
  protected void loadData() {
    super.loadData();

    // Without an activity nothing is set up, including the event bus registration. The cast below
    // requires the host activity to be a BaseActivity.
    if (getActivity() != null) {
      ((BaseActivity)getActivity()).trackScreen(TAB_PAGE_NAME);
      EventBusHelper.register(this);
      // The new presenter shares the helper and gets a reference back to the view object that
      // stores it.
      presenter.setPresenter(new ClassroomWebPresenter(helper, presenter));
      // The second argument is true only when a parent callback has been set.
      updateParentCallback(getContext(), parentCallback != null);
      presenter.setRefreshing(true);
    }
  }

  @Override
  public void onVisibleChanged(boolean visibleIn) {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBusHelper.unregister(this);
  }

  /**
   * Subscribed to ClassRoomEvent on the main thread; the handler body is empty.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final ClassRoomEvent event) {
  }

  @Override
  protected void onShowToUser() {
    super.onShowToUser();
    if (presenter != null && !needsLoad) {
      // Is null when the view object's presenter is not a ClassroomWebController, so the
      // visibility flag is then skipped.
      ClassroomWebController controller = getController();
      if (controller != null) {
        controller.setUserVisible(true);
      }
    }
  }

  @Override
  protected void onHideToUser() {
    super.onHideToUser();
    if (presenter != null && !needsLoad) {
      presenter.getPresenter().setUserVisible(false);
    }
  }

  public ClassroomWebController getController() {
    return presenter != null && presenter.getPresenter() instanceof ClassroomWebController ? (ClassroomWebController)presenter.getPresenter() : null;
  }

}
