/*
 * Row holder that shows recorded video courses as a two-column grid. The constructor binds the
 * grid and sets its click listener once. bindItem fills a ClassroomTalkShowAdapter, creating it on
 * the first bind and reusing it on later binds. A click reads the TalkShow at that position from
 * the current adapter, opens its course detail by id and logs an analytics event.
 */
package com.zentania.android.home.classroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.adapter.ClassroomTalkShowAdapter;
import com.zentania.android.home.pojo.TalkShow;

import java.util.List;

public class ViewHolderClassroomVideo extends ItemViewHolder<ClassRoomState> {
    /**
     * Post-increments the shared DataAdapter counter, so each holder class that does this gets its
     * own number. The actual value depends on the order in which the classes initialize.
     */
    public static final int viewType = DataAdapter.nextViewType ++;

    public static ViewHolderClassroomVideo create(LayoutInflater inflater, ViewGroup parent, ClassRoomState presenter) {
        return new ViewHolderClassroomVideo(inflater.inflate(R.layout.layout_classroom_story, parent, false), presenter);
    }

    @BindView(R.id.gridView)
    public GridView gridView;

    /**
     * Stays null until the first bind that has a non-empty list, which is why the click listener
     * checks for null.
     */
    protected ClassroomTalkShowAdapter adapter;

    public ViewHolderClassroomVideo(View itemView, ClassRoomState presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        gridView.setNumColumns(2);
        // The listener reads the adapter field at click time, so it always sees whatever data the
        // latest bind loaded.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    TalkShow talk = (TalkShow) adapter.getItem(position);
                    if (talk != null) {
                        CourseDetailRouter.openCourseDetail(view.getContext(), talk.id);
                        AnalyticsHelper.trackEventWithContext(view.getContext(), "03_学堂", "录播视频课", "录播课_" + talk.id);
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            List<TalkShow> currentDataSet = (List<TalkShow>) item.getData();
            // A null or empty list returns early and leaves any earlier grid contents in place on
            // a recycled holder.
            if (currentDataSet == null || currentDataSet.size() == 0) return;
            if (adapter == null) {
                // Built only on the first bind, using the presenter's bannerImageOptions, and
                // attached to the grid once.
                adapter = new ClassroomTalkShowAdapter(itemView.getContext(), presenter.bannerImageOptions);
                adapter.addAll(currentDataSet);
                gridView.setAdapter(adapter);
            } else {
                // On later binds the adapter's contents are replaced (clear, then addAll) and the
                // grid is told to redraw.
                adapter.clear();
                adapter.addAll(currentDataSet);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
