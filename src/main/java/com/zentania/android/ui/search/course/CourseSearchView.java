/*
 * Supplies the course search view with its presenter: initView creates a CourseSearchPresenter
 * bound to the same host and to this view, so the inherited view logic drives the paged search.
 */
package com.zentania.android.ui.search.course;

import android.support.annotation.NonNull;
import android.view.View;

import com.zentania.android.mvp.ViewHost;
import com.zentania.android.ui.search.component.CourseSearchViews;

public class CourseSearchView extends CourseSearchViews.CourseViewImpl {
    public CourseSearchView(@NonNull ViewHost host, View itemView) {
        super(host, itemView);
    }

    @Override
    public void initView() {
        presenter = new CourseSearchPresenter(host,this);
    }
}
