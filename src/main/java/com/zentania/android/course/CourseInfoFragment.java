/*
 * Shows a course's info page in a recycler layout. The CourseInfo and CourseParam parcelled by
 * newInstance are read when the view is created. loadData then builds the chat component's
 * CourseInfoFragment presenter view over this view, hands it both values and triggers a refresh.
 * Two classes are named CourseInfoFragment: the fully qualified one in loadData is the presenter
 * view, not this fragment.
 */
package com.zentania.android.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.chat.component.courseinfo.CourseInfoPresenter;
import com.zentania.android.chat.component.courseinfo.CourseInfoView;
import com.zentania.android.model.CourseInfo;
import com.zentania.android.mvp.ActivityHost;

public class CourseInfoFragment extends BaseFragment<CourseInfoPresenter> {

    protected CourseInfo courseInfo;

    protected CourseParam courseParam;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        this.courseInfo = args.getParcelable("data");
        this.courseParam = args.getParcelable("course");

        return inflater.inflate(R.layout.layout_recycler_view,container,false);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // getView() is only non-null after createContentView has returned the inflated layout,
        // which the presenter view wraps.
        presenter = new com.zentania.android.chat.component.courseinfo.CourseInfoFragment(new ActivityHost(this,getView()),getView());
        presenter.getPresenter().setCourseInfo(this.courseInfo);
        presenter.getPresenter().setCourseParam(this.courseParam);
        // refresh is called after both setters so that it sees the course info and the course
        // parameters.
        presenter.getPresenter().refresh();
    }


    public static final CourseInfoFragment newInstance(CourseInfo courseInfo, CourseParam courseParam) {
        CourseInfoFragment fragment = new CourseInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", courseInfo);
        args.putParcelable("course",courseParam);

        fragment.setArguments(args);
        return fragment;
    }


}
