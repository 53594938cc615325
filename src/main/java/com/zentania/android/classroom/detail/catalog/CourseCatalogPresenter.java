/*
 * Shows a course's catalog as a list and reports which entry the user picks. The course arrives
 * through onNewIntent or a "course_status_change" result, and setHasOptionsMenu fills the list
 * from it only once it is set. Clicking a catalog row moves the course's selection, passes a
 * "course_playlist_change" intent carrying the chosen entry to the action handler, and redraws the
 * list.
 */
package com.zentania.android.classroom.detail.catalog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListView2;
import com.zentania.android.classroom.model.CourseCatalog;
import com.zentania.android.classroom.model.CourseInfo;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.list.ListenerPresenter;

public class CourseCatalogPresenter extends ListenerPresenter implements CourseCatalogPresenterView {
    /**
     * This stays null until one of the intent paths supplies it, and while it is null the list is
     * not filled and clicks skip the selection update.
     */
    protected CourseInfo courseInfo;

    public CourseCatalogPresenter(ViewHost host, ListView2 presenterView) {
        super(host, presenterView);
    }

    @Override
    public void getPresenter() {
        itemPresenter = new CatalogTextStyleProvider();
        itemPresenter.setContext(host.getActivity());
        adapter = new MultiTypeAdapter(host.getActivity(), null, itemPresenter) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
                // All holder creation is routed through createItemViewHolder so the catalog-type
                // override below applies to every row the RecyclerView creates.
                return createItemViewHolder(group, viewType);
            }

            @Override
            public ItemViewHolder createItemViewHolder(ViewGroup group, int viewType) {
                // The base holder is built first and kept for every type except the catalog type,
                // which replaces it.
                ItemViewHolder viewHolder = super.createItemViewHolder(group, viewType);
                if (viewType == VHCourseCatalog.VIEW_TYPE) {
                    viewHolder = VHCourseCatalog.create(inflater, group, CourseCatalogPresenter.this.itemPresenter);
                }
                return viewHolder;
            }
        };
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            // The course is read from a bundle extra named "data" whose parcelable is also keyed
            // "data".
            courseInfo = (CourseInfo) intent.getBundleExtra("data").getParcelable("data");
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        if (courseInfo != null) {
            // Each call hands the current course's catalog rows to showItems, and updateCourseInfo
            // relies on this to refresh the list.
            showItems(courseInfo.getCatalogItems(host.getActivity()));
        }
    }

    @Override
    public boolean onIntentResult(Intent result) {
        if (result != null) {
            final String action = result.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "course_status_change":
                        updateCourseInfo((CourseInfo) result.getParcelableExtra("data"));
                        break;
                }
            }
        }
        return false;
    }

    protected void updateCourseInfo(CourseInfo courseInfo) {
        if (courseInfo != null) {
            this.courseInfo = courseInfo;
            // This is called for its side effect of reloading the catalog rows from the new
            // course.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onItemClick4(int position) {
        ListItem item = adapter.getItem(position);
        if (item != null) {
            int type = item.getType();
            if (VHCourseCatalog.VIEW_TYPE == type) {
                CourseCatalog selectCatalog = (CourseCatalog) item.getData();
                if (selectCatalog != null) {
                    if (courseInfo != null && courseInfo.currentCatalog != null) {
                        // Tapping the entry that is already current ends here, with no intent sent
                        // and no redraw.
                        if (courseInfo.currentCatalog.catalogId == selectCatalog.catalogId) {
                            return;
                        }
                        // Clears the previous entry's flag, then hands the new id to
                        // selectCatalog; with no course or current entry, both the same-entry
                        // check and this update are skipped, but the intent is still sent.
                        courseInfo.currentCatalog.selected = false;
                        courseInfo.selectCatalog(selectCatalog.catalogId);
                    }
                    Intent intent = new Intent("course_playlist_change");
                    intent.putExtra("data", selectCatalog);
                    ActionHandler actionHandler = getActionHandler(null);
                    if (actionHandler != null) {
                        actionHandler.handleResult(intent);
                    }
                }
            }
            // This runs for any non-null item, including non-catalog rows.
            adapter.notifyDataSetChanged();
        }
    }
}
