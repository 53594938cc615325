/*
 * Shows course comments backed by a CourseCommentBinder instead of the plain presenter, keyed by a
 * long course id. The layout and the view-presenter wiring match CourseCommentFragment. loadData
 * reads the arguments set by newInstance and configures the binder, ending with
 * setHasOptionsMenu(true) where CourseCommentFragment calls refresh.
 */
package com.zentania.android.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.chat.component.coursecomment.CourseCommentView;
import com.zentania.android.chat.component.coursecomment.CourseCommentViewImpl;
import com.zentania.android.chat.component.coursecomment.comment.CourseCommentBinder;
import com.zentania.android.mvp.ActivityHost;

public class LongCourseCommentFragment extends BaseFragment<CourseCommentView> {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_comment, container, false);
        helper = new ActivityHost(getActivity(),rootView);
        this.presenter = new CourseCommentViewImpl(helper,rootView);
        this.presenter.setPresenter(new CourseCommentBinder(helper,this.presenter));
        return rootView;
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        refreshAttachment();
        // Read with getLong because newInstance stores the id with putLong. Reading it as an int
        // would return the default instead.
        this.presenter.getPresenter().setCourseId(bundle.getLong("courseId"));
        this.presenter.getPresenter().setLoadingMore(bundle.getBoolean("commentFinish"));
        this.presenter.getPresenter().setHasOptionsMenu(true);
    }

    public static LongCourseCommentFragment newInstance(long courseId, boolean commentFinish){
        LongCourseCommentFragment instance = new LongCourseCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("courseId", courseId);
        bundle.putBoolean("commentFinish",commentFinish);
        instance.setArguments(bundle);
        return instance;
    }
}
