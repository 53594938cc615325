/*
 * Activity behind the "course_list" route that lists course categories. It reads a category id
 * from its launching intent, inflates its layout and builds the category tab presenter over the
 * window's decor view. IntentBuilder builds the launching intent with that id.
 */
package com.zentania.android.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.github.mzule.activityrouter.annotation.Router;
import com.zentania.android.course.component.CourseCategoryComponent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

@Router("course_list")
public class CourseListActivity extends SwipeBackActivity<CourseCategoryComponent.CourseCategoryTabView> {

    int categoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0. categoryId must be read before initContext, which forwards it
        // to the presenter.
        categoryId = getIntent().getIntExtra("categoryId",0);

        setContentView(R.layout.activity_course_list);

        initContext();

        restoreState(savedInstanceState);

    }

    @Override
    protected void initContext() {
        super.initContext();


        // mvpContext comes from the base class; the presenter works over the whole decor view
        // rather than a single child.
        presenter = new CourseCategoryComponent.CourseCategoryTabView(mvpContext,getWindow().getDecorView());

        presenter.getPresenter().setCategoryId(categoryId);

        presenter.getPresenter().setHasOptionsMenu(true);

        // The title is set up from initContext, after the presenter exists.
        initTitle();
    }

    @Override
    public void initTitle() {
        super.initTitle();

        appTitle.setTitleTextAndIcon("课程精选", 0);

        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }




    public static class IntentBuilder extends BaseActivity.IntentLauncher {
        /**
         * Defaults to 0 when withCategoryId is not called, the same value onCreate uses for a
         * missing extra.
         */
        private int categoryId = 0;

        public IntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, CourseListActivity.class);
            intent.putExtra("categoryId",categoryId);
            return intent;
        }

        public IntentBuilder withCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }


    }

}
