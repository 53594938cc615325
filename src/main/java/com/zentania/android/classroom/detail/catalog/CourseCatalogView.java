/*
 * Divider list view for the course catalog. Its constructor runs initView, which installs a
 * CourseCatalogPresenter, and onPayClick adds a divider after the base handling.
 */
package com.zentania.android.classroom.detail.catalog;

import android.support.annotation.Nullable;
import android.view.View;

import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.DividerView;

public class CourseCatalogView extends DividerView {

    public CourseCatalogView(@Nullable ViewHost host, View view) {
        super(host, view);
        // Runs in the constructor, so the presenter already exists when CourseDetailFragment
        // reaches it.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        presenter = new CourseCatalogPresenter(host, this);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();

        addDivider();
    }

}
