/*
 * Fragment that shows a course's catalog list. It inflates a recycler layout and, in loadData,
 * builds the host and the catalog view. It then passes the CourseInfo from its arguments to the
 * catalog presenter through an Intent and triggers the item fill.
 */
package com.zentania.android.classroom.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.classroom.detail.catalog.CourseCatalogView;
import com.zentania.android.classroom.model.CourseInfo;
import com.zentania.android.mvp.ActivityHost;

public class CourseDetailFragment extends BaseFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recycler_view, container, false);
    }

    @Override
    protected void loadData() {
        super.loadData();
        View view = getView();
        helper = new ActivityHost(this, view);
        presenter = new CourseCatalogView(helper, view);
        Intent intent = new Intent();
        // Nested as a Bundle because CourseCatalogPresenter.onNewIntent reads
        // getBundleExtra("data") and then the "data" parcelable inside it.
        intent.putExtra("data", getArguments());
        presenter.getPresenter().onNewIntent(intent);
        updateParentCallback(getContext(), parentCallback != null);
        // This call also fills the catalog items from the parsed course, so it must come after
        // onNewIntent.
        presenter.getPresenter().setHasOptionsMenu(true);
    }

    public static CourseDetailFragment newInstance(CourseInfo courseInfo) {
        CourseDetailFragment fragment = new CourseDetailFragment();

        Bundle args = new Bundle();
        // A null courseInfo can be stored here; the presenter then keeps no course and shows no
        // items.
        args.putParcelable("data", courseInfo);
        fragment.setArguments(args);
        return fragment;
    }
}
