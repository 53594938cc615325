/*
 * Shows the course list of the teacher whose uid arrives in the "uid" intent extra, using the view
 * and presenter from TeacherCourseComponent. onCreate reads the uid, sets the layout and calls
 * initContext, which builds the view on the window's decor view, gives its presenter the uid as
 * teacher id and sets the title. Saved state is restored after all of that.
 */
package com.weltario.bang.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.component.TeacherCourseComponent;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;

/**
 * 老师课程
 */
public class UserTeacherCourseActivity extends SwipeBackActivity<TeacherCourseComponent.TeacherCourseViewContract> {

    String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("uid");
        setContentView(R.layout.activity_user_teacher_course_list);
        initContext();
        restoreState(savedInstanceState);
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The view needs userId, which onCreate reads before calling initContext.
        presenter=new TeacherCourseComponent.TeacherCourseView(mvpContext, this.getWindow().getDecorView());
        presenter.getPresenter().setTeacherId(userId);
        // The course list is loaded at once, whichever uid is passed.
        presenter.getPresenter().setHasOptionsMenu(true);
        initTitle();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("老师课程",0);
    }


    /**
     * Builds the intent that opens this activity with userId stored under the "uid" extra that
     * onCreate reads.
     */
    public static class TeacherCourseLauncher extends IntentLauncher {

        public TeacherCourseLauncher(Context context,String userId) {
            super(context);
            this.userId = userId;
        }
        public String userId;

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, UserTeacherCourseActivity.class);
            intent.putExtra("uid",userId);
            return intent;
        }
    }

}
