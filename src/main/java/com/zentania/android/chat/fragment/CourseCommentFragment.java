/*
 * Shows the comment list for one course. The view and its CourseCommentPresenterImpl are built
 * with the layout, and loadData reads the course id and comment flag from the fragment arguments,
 * then refreshes. Arguments are present only when the fragment was made through newInstance.
 */
package com.zentania.android.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.chat.component.coursecomment.CourseCommentPresenterImpl;
import com.zentania.android.chat.component.coursecomment.CourseCommentView;
import com.zentania.android.chat.component.coursecomment.CourseCommentViewImpl;
import com.zentania.android.mvp.ActivityHost;

public class CourseCommentFragment extends BaseFragment<CourseCommentView> {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_comment, container, false);
        helper = new ActivityHost(getActivity(),rootView);
        // The view and presenter hold references to each other: the view is created first, then
        // given a presenter built from it.
        this.presenter = new CourseCommentViewImpl(helper,rootView);
        this.presenter.setPresenter(new CourseCommentPresenterImpl(helper,this.presenter));
        return rootView;
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        this.presenter.getPresenter().setCourseId(bundle.getInt("courseId"));
        // The "commentFinish" argument is passed to setLoadingMore.
        this.presenter.getPresenter().setLoadingMore(bundle.getBoolean("commentFinish"));
        this.presenter.getPresenter().refresh();
    }

    public static CourseCommentFragment newInstance(int courseId,boolean commentFinish){
        CourseCommentFragment instance = new CourseCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", courseId);
        bundle.putBoolean("commentFinish",commentFinish);
        instance.setArguments(bundle);
        return instance;
    }
}
