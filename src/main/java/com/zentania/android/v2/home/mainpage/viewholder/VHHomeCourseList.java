/*
 * Row holder that shows courses as a two-column grid inside a nested RecyclerView. bindItem reads
 * an SHomeCourseListRes, builds the nested adapter once per holder and refills it on every bind
 * with the rows the result produces. Course rows come from the nested ViewHolderCourse, which
 * loads the cover and opens course details on a click; the shared presenter supplies image options
 * and, as a ChildViewHost, the tracker.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.weltario.bang.R;
import com.zentania.android.analytics.Tracker2;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.classroom.CourseDetailActivity;
import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.pojo.SHomeCourse;
import com.zentania.android.pojo.SHomeCourseListRes;
import com.zentania.android.widget.decoration.GridSpacingItemDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class VHHomeCourseList extends ItemViewHolder {

    /**
     * Drawn from the same shared counter as the other holder types; ViewHolderCourse takes its own
     * value from it too.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType ++;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public VHHomeCourseList(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);

        ButterKnife.bind(this, itemView);

        Context context = itemView.getContext();

        // Constructor setup runs once per holder, so the grid and spacing decoration are not added
        // again on rebind.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(
                context.getResources().getDimensionPixelSize(R.dimen.space), 2));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Created on the first bind with data and kept for the holder's life, so rebinding only swaps
     * its contents.
     */
    protected MultiTypeAdapter adapter;

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        SHomeCourseListRes hcr = (SHomeCourseListRes) item.getData();
        if (hcr != null) {
            if (adapter == null) {
                adapter = new MultiTypeAdapter(itemView.getContext(), null, presenter) {

                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Routes creation through createItemViewHolder so the course override
                        // below also covers the usual entry point.
                        return createItemViewHolder(parent, viewType);
                    }

                    @Override
                    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                        // The base result is always made first and then replaced for course rows,
                        // so other view types fall back to the base adapter.
                        ItemViewHolder ivh = super.createItemViewHolder(parent, viewType);
                        if(viewType == ViewHolderCourse.VIEW_TYPE) {
                            // Uses the adapter's inflater and the outer holder's presenter, the
                            // same one passed to the adapter.
                            ivh = ViewHolderCourse.create(inflater, parent, VHHomeCourseList.this.presenter);
                        }

                        return ivh;
                    }
                };

                recyclerView.setAdapter(adapter);
            }

            // Clear, add and a full notifyDataSetChanged rebind every course row on each outer
            // bind; the raw Collection cast skips the element type check.
            adapter.clear();
            adapter.addAll((Collection) hcr.getRecyclerViewItemData(itemView.getContext()));
            adapter.notifyDataSetChanged();
        }
    }


    public static VHHomeCourseList create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        return new VHHomeCourseList(inflater.inflate(R.layout.item_recycler_view, parent, false), presenter);
    }

    /**
     * One course cover in the grid; the click subscription is made once in the constructor and
     * reads the inherited item field, so it acts on whatever was bound last.
     */
    public static class ViewHolderCourse extends ItemViewHolder {

        public static final int VIEW_TYPE = DataAdapter.nextViewType ++;

        @BindView(R.id.imageView)
        public ImageView imageView;

        public ViewHolderCourse(View itemView, ItemPresenter presenter) {
            super(itemView, presenter);

            ButterKnife.bind(this, itemView);

            //课程入口跳转
            RxView.clicks(itemView)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        // Runs for each click that passes throttleFirst, which drops clicks for
                        // two seconds after one passes: taps at 0s, 0.5s and 2.1s act twice.
                        @Override
                        public void call(Void aVoid) {
                            // Without a bound item, or with null data, the click does nothing.
                            if(item != null) {
                                SHomeCourse course = (SHomeCourse) item.getData();
                                if(course == null) {
                                    return;
                                }
                                // Only a positive cid opens details, but the event below is still
                                // logged for cid 0, as "课程_0".
                                if(course.cid > 0) {
                                    CourseDetailActivity.openCourseDetail(itemView.getContext(), course.cid);
                                }

                                if(presenter instanceof ChildViewHost) {
                                    Tracker2 tracker = ((ChildViewHost) presenter).getTracker();
                                    if (tracker != null) {
                                        tracker.trackEvent("家长学堂", "课程_" + course.cid);
                                    }
                                }
                            }
                        }
                    });
        }

        @Override
        public void bindItem(int position, ListItem item) {
            super.bindItem(position, item);

            SHomeCourse course = (SHomeCourse) item.getData();

            // When the presenter does not supply options, null is passed and ImageLoader's
            // configured defaults apply.
            DisplayImageOptions dop = null;
            if(presenter instanceof ImageOptionsProvider) {
                dop = ((ImageOptionsProvider)presenter).getDisplayOptions();
            }
            ImageLoader.getInstance().displayImage(course.cover, imageView, dop);
        }

        public static ViewHolderCourse create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
            return new ViewHolderCourse(inflater.inflate(R.layout.item_home_course_list_item, parent, false), presenter);
        }

    }
    /**
     * Lets a presenter choose the display options used for course covers.
     */
    public interface ImageOptionsProvider {
        DisplayImageOptions getDisplayOptions();
    }
}
