/*
 * Shows one course category's list. The view and presenter are built when the content view is
 * created. loadData then reads the category id from the arguments, hands it to the presenter and
 * starts a refresh. The fragment subscribes to the default EventBus when its data loads and
 * unsubscribes in onDestroy. It forwards course-selected events so the presenter can mark that
 * course.
 */
package com.zentania.android.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.course.component.CourseListComponent;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.mvp.ActivityHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CourseCategoryFragment extends BaseFragment<CourseListComponent.CourseListViewContract> {




    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course_category,container,false);

        helper = new ActivityHost(this,view);
        // helper and presenter are inherited fields, and loadData dereferences presenter, so both
        // must be created here before data loading starts.
        presenter = new CourseListComponent.CourseListFragmentView(helper,view);

        return view;
    }

    @Override
    protected void loadData() {

        Bundle args = getArguments();
        // A missing key yields category id 0. getArguments() returns null unless arguments were
        // set, as newInstance does.
        presenter.getPresenter().setCategoryId(args.getInt("categoryId",0));
        presenter.setRefreshing(true);

        // The isRegistered check stops a repeated loadData call from registering the same
        // subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBusHelper.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public static CourseCategoryFragment newInstance(int categoryId) {
        CourseCategoryFragment fragment = new CourseCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);

        fragment.setArguments(bundle);

        return fragment;
    }


    @Subscribe
    public void onEvent(CourseEvent event) {
        // Other event types are ignored. getCourseId yields 0 if the event carries no extras.
        if (event.type == CourseEvent.EVENT_COURSE_SELECTED) {
            presenter.getPresenter().markSignedIn(event.getCourseId());
        }
    }
}
