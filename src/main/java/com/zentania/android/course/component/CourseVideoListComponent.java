/*
 * Shows a course's videos as a list and keeps the highlighted row in step with the player through
 * the EventBus. Tapping a row posts CourseEvent 1099 with that row's CourseVideo. When CourseEvent
 * 1100 arrives with the current video, the adapter sets isPlaying on matching items, clears it on
 * the others and redraws, and each row colours its title by that flag. The rows come from
 * courseInfo in setHasOptionsMenu, so setCourseInfo must be called first.
 */
package com.zentania.android.course.component;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemPresenterImpl;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.base2.RecyclerListView;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.model.CourseInfo;
import com.zentania.android.model.CourseVideo;
import com.zentania.android.mvp.ViewHost;
import com.widget.divider.DividerDecoration;

import java.util.List;

public class CourseVideoListComponent {

    public interface CourseVideoListPresenter extends ListPresenter<CourseVideoListView> {
        void onCourseEvent(CourseEvent event);

        void setCourseInfo(CourseInfo courseInfo);
    }

    public interface CourseVideoListView extends ListView2<CourseVideoListPresenter, ItemPresenter> {

    }

    public static class CourseVideoListViewImpl extends RecyclerListView<CourseVideoListPresenter, ItemPresenter> implements CourseVideoListView {

        public CourseVideoListViewImpl(@Nullable ViewHost host, View view) {
            super(host, view);
            // The presenter is created here, so it exists before any base-class setup that uses
            // it.
            presenter = new CourseVideoListPresenterImpl(host, this);
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
            assert host != null;
            view.setBackgroundResource(R.color.background);

            // The divider is inset by divider_margin_horizontal on both sides.
            RecyclerView.ItemDecoration divider = new DividerDecoration.Builder(host.getActivity())
                    .colorRes(R.color.divider)
                    .sizeRes(R.dimen.divider)
                    .marginRes(R.dimen.divider_margin_horizontal, R.dimen.divider_margin_horizontal)
                    .build();
            recyclerView.addItemDecoration(divider);
        }
    }

    public static class CourseVideoListPresenterImpl extends AbstractListPresenter<CourseVideoListView, CourseVideoListAdapter, ItemPresenter> implements CourseVideoListPresenter {
        protected CourseInfo courseInfo;

        public CourseVideoListPresenterImpl(ViewHost host, CourseVideoListView view) {
            super(host, view);
        }

        /**
         * Builds the item presenter and an adapter with a null list; rows arrive later through
         * showItems.
         */
        @Override
        public void getPresenter() {
            itemPresenter = new ItemPresenterImpl();
            itemPresenter.setContext(host.getActivity());

            adapter = new CourseVideoListAdapter(host.getActivity(), null, itemPresenter);
        }

        @Override
        public void setHasOptionsMenu(boolean hasOptionsMenu) {
            super.setHasOptionsMenu(hasOptionsMenu);
            // With no courseInfo yet, the list is left as it is.
            if (courseInfo == null) {
                return;
            }
            showItems(courseInfo.getCourseVideoListData());
        }

        @Override
        public void setCourseInfo(CourseInfo courseInfo) {
            this.courseInfo = courseInfo;
        }

        @Override
        public void onCourseEvent(CourseEvent event) {
            if (event == null) {
                return;
            }
            Bundle data;
            switch (event.type) {
                case 1100:
                    data = event.extras;
                    if (data != null) {
                        // The video may be null; markPlaying then clears every highlight.
                        CourseVideo video = (CourseVideo) data.getParcelable("data");
                        // Events that arrive before getPresenter has built the adapter are
                        // ignored.
                        if (adapter != null) {
                            adapter.markPlaying(video);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onItemClick4(int position) {
            // Rows with null data post nothing; the cast assumes each row carries a CourseVideo.
            CourseVideo data = (CourseVideo) adapter.getItemData(position);
            if (data != null) {
                Bundle b = new Bundle();
                b.putParcelable("data", data);
                org.greenrobot.eventbus.EventBus.getDefault().post(new CourseEvent(1099, b));
            }
        }
    }

    public static class CourseVideoListAdapter extends MultiTypeAdapter<ItemPresenter> {
        public CourseVideoListAdapter(Context context, List list, ItemPresenter itemPresenter) {
            super(context, list, itemPresenter);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type inflates the same row layout.
            return new CourseVideoListViewHolder(CourseVideoListViewHolder.inflateItem(inflater, parent), (ItemPresenter) presenter);
        }

        public void markPlaying(CourseVideo courseVideo) {
            // A null or empty list leaves nothing to mark, and no redraw happens.
            if (items == null || items.size() == 0) {
                return;
            }
            for (ListItem item : items) {
                CourseVideo video = (CourseVideo) item.getData();
                if (video != null) {
                    // Every item is rewritten, so the highlight moves to the new video rather than
                    // adding to earlier ones.
                    video.isPlaying = video.equals(courseVideo);
                }
            }
            notifyDataSetChanged();
        }
    }

    public static class CourseVideoListViewHolder extends ItemViewHolder<ItemPresenter> {
        @BindView(R.id.title)
        TextView titleTextView;

        /**
         * Both colours are resolved once per holder, not on every bind.
         */
        int normalColor;
        int playingColor;

        public CourseVideoListViewHolder(View itemView, ItemPresenter presenter) {
            super(itemView, presenter);
            ButterKnife.bind(this , itemView);
            normalColor = itemView.getResources().getColor(R.color.text_C4);
            playingColor = itemView.getResources().getColor(R.color.text_C1);

            bindListeners();
        }

        @Override
        public void bindItem(int type, ListItem item) {
            super.bindItem(type, item);
            // A null item or null data returns early, leaving whatever the recycled view showed
            // last.
            if (item == null) {
                return;
            }
            CourseVideo video = (CourseVideo) item.getData();
            if (video == null) {
                return;
            }
            String title = TextUtils.isEmpty(video.title) ? "" : video.title;
            titleTextView.setText(title);

            // isPlaying is set by markPlaying, so the colour follows the last 1100 event.
            titleTextView.setTextColor(video.isPlaying ? playingColor : normalColor);
        }

        public static View inflateItem(LayoutInflater inflater, ViewGroup group) {
            return inflater.inflate(R.layout.item_course_video_list, group, false);
        }
    }
}
