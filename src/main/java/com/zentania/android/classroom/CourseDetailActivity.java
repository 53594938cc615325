/*
 * Hosts the course detail screen: the router opens it for a "course_detail/:id" route, it inflates
 * the layout, and it builds a CourseDetailView whose presenter reads the launching intent. Course
 * and main events delivered on the main thread are passed on to that presenter. openCourseDetail
 * opens the screen for a given id.
 */
package com.zentania.android.classroom;

import android.content.Context;
import android.os.Bundle;

import com.weltario.bang.R;
import com.github.mzule.activityrouter.router.Routers;
import com.zentania.android.classroom.detail.mvp.CourseDetailView;
import com.zentania.android.classroom.detail.mvp.CourseEventHandler;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.event.MainEvent;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ":id" segment is declared a long parameter, so the router parses it as a long when it builds
 * the intent.
 */
@com.github.mzule.activityrouter.annotation.Router(value = "course_detail/:id", longParams = "id")
public class CourseDetailActivity extends SwipeBackActivity {

    public static final String TITLE = "课程详情页";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // Runs after setContentView, because the view created in initContext is given the inflated
        // content view.
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new CourseDetailView(mvpContext, contentView);
        // The presenter receives the intent before the menu flag is set, so its arguments are in
        // place when that call runs.
        presenter.getPresenter().onNewIntent(getIntent());
        presenter.getPresenter().setHasOptionsMenu(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseEvent event) {
        // Course events are dropped unless the current presenter implements CourseEventHandler.
        if (null == presenter || !(presenter.getPresenter() instanceof CourseEventHandler)) {
            return;
        }
        ((CourseEventHandler) presenter.getPresenter()).onCourseEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {
        if (null == presenter || presenter.getPresenter() == null) {
            return;
        }
        presenter.getPresenter().postData(event);
    }

    public static void openCourseDetail(Context context, long courseId) {
        // For example, courseId 42 opens the route course_detail/42, which matches the annotation
        // above.
        Routers.open(context, "jzb://course_detail/" + courseId);
    }
}
