/*
 * Extends the course comment presenter with Rx-backed loading and posting of comments, and reacts
 * to course changes delivered as intents. loadComments fetches a page of 20 from the inherited
 * offset and hands it to onCommentsLoaded. postComment sends the post data and hands the server
 * reply to onCommentPosted. onIntentResult watches for a course-info change, then switches the
 * course id, sets load-more from the course's comment flag, redraws the first row and reloads.
 * courseId, offset, interactor, adapter, host and view are inherited state shared with the base
 * presenter.
 */
package com.zentania.android.chat.component.coursecomment.comment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zentania.android.chat.component.coursecomment.CourseCommentPresenterImpl;
import com.zentania.android.chat.component.coursecomment.CourseCommentView;
import com.zentania.android.classroom.model.CourseInfo;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.pojo.ClassRoomCommentAddResult;
import com.zentania.android.pojo.ClassRoomCommentPostData;
import com.zentania.android.pojo.ClassRoomCommentResult;

import rx.Subscriber;

public class CourseCommentBinder extends CourseCommentPresenterImpl implements PresenterCallbacks {

  public CourseCommentBinder(ViewHost host, CourseCommentView courseCommentView) {
    super(host, courseCommentView);
  }

  @Override
  protected void loadComments() {
    // Requests 20 comments starting at the inherited offset. The raw Subscriber delivers Object,
    // so onNext casts each value to ClassRoomCommentResult before passing it on.
    interactor.getCommentList2(courseId, offset, 20).subscribe(new Subscriber() {
      @Override
      public void onNext(Object o) {
        onResult((ClassRoomCommentResult) o);
      }

      @Override
      public void onCompleted() {
        // Loading is finished on both completion and error, so the loading state is cleared
        // whichever way the request ends.
        finishLoading();
      }

      @Override
      public void onError(Throwable e) {
        finishLoading();
        // On failure a short toast is shown as well.
        Toast.makeText(host.getActivity(), "获取评价数据失败", Toast.LENGTH_SHORT).show();
      }

      public void onResult(ClassRoomCommentResult data) {
        onCommentsLoaded(data);
      }
    });
  }

  @Override
  protected boolean postComment(ClassRoomCommentPostData postData) {
    // Converts the post data with toParamCourseComment and posts it for the current courseId. The
    // reply is cast and forwarded to onCommentPosted.
    interactor.postCourseComment(courseId, postData.toParamCourseComment()).subscribe(new Subscriber() {
      @Override
      public void onNext(Object o) {
        onResult((ClassRoomCommentAddResult) o);
      }

      @Override
      public void onCompleted() {
        Toast.makeText(host.getActivity(), "正在评价请稍后", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onError(Throwable e) {
        Toast.makeText(host.getActivity(), "评价课程失败", Toast.LENGTH_SHORT).show();
      }

      public void onResult(ClassRoomCommentAddResult data) {
        onCommentPosted(data);
      }
    });
    // Returns true as soon as the request is subscribed, before any reply or error arrives.
    return true;
  }

  @Override
  public boolean onIntentResult(Intent data) {
    // Null intents, intents with an empty action and unknown actions all fall through and return
    // false.
    if (data != null) {
      String action = data.getAction();
      if (!TextUtils.isEmpty(action)) {
        switch (action) {
          case "course_info_change":
            CourseInfo courseInfo = data.getParcelableExtra("data");
            if (courseInfo != null) {
              // Switches to the new course and enables load-more only when the course allows
              // comments. It then redraws row 0, and reloads only if a view is attached.
              setCourseId(courseInfo.courseId);
              setLoadingMore(courseInfo.isCommentEnabled());
              adapter.notifyItemChanged(0);
              if (view != null) refresh();
            }
            break;

        }
      }
    }

    // Returns false even when a course change was handled.
    return false;
  }

  @Override
  public boolean onObjectResult(Object data) {
    return false;
  }

  @Override
  public void setHandlerProvider(HandlerProvider handlerProvider) {

  }

  @Override
  public ActionHandler getActionHandler(Object action) {
    return null;
  }
}
