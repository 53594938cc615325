/*
 * Recycler adapter for the home list. It holds the built ListItem rows and maps each row's view
 * type to the matching view holder, passing the shared HomeViewData so holders can reach image
 * options and click listeners. Row creation is routed through createItemViewHolder, which first
 * asks the base adapter and then replaces the result for every home-specific type.
 * findExamDataPosition lets callers locate the exam data row so it can be refreshed in place.
 */
package com.zentania.android.home.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.examdata.ViewHolderExamData;
import com.zentania.android.home.main.feed.EmptyFeedHolder;
import com.zentania.android.home.main.feed.VHFeedAlbum;
import com.zentania.android.home.main.feed.VHFeedNews;
import com.zentania.android.home.main.feed.VHFeedReview;
import com.zentania.android.home.main.feed.VHFeedThread;
import com.zentania.android.home.main.viewholder.VHExamDataSeries;
import com.zentania.android.home.main.viewholder.VHHomeCourse;
import com.zentania.android.home.main.viewholder.VHMonthAttention;
import com.zentania.android.home.main.viewholder.VHSpecialTopic;
import com.zentania.android.home.main.viewholder.ViewHolderCollegeEntrance;
import com.zentania.android.home.main.viewholder.ViewHolderGuide;
import com.zentania.android.home.main.viewholder.ViewHolderHelper;
import com.zentania.android.home.main.viewholder.ViewHolderHomeAnonymous;
import com.zentania.android.home.main.viewholder.ViewHolderTodayHot;

import java.util.List;

public class HomeAdapter extends MultiTypeAdapter<HomeViewData> {

    public HomeAdapter(Context mContext, List<ListItem> items, HomeViewData presenter) {
        super(mContext, items, presenter);
    }
    
    /**
     * Scans rows in order and returns the index of the first exam data row whose data equals the
     * given exam. It returns -1 when nothing matches, the list is empty or no exam row exists.
     * Data is cast to DataExamData only after the view type check, so other rows are never cast.
     */
    public int findExamDataPosition(DataExamData exam) {
        for (ListItem item : items) {
            if(item.getType() == ViewHolderExamData.VIEW_TYPE) {
                DataExamData data = (DataExamData)item.getData();
                if(data != null && data.equals(exam)) {
                    return items.indexOf(item);
                }
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegating here sends RecyclerView's own creation and any direct createItemViewHolder
        // caller through the same type switch.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The base adapter's holder is kept only for view types not matched below. For a matched
        // type it is built and then discarded.
        ItemViewHolder viewHolder = super.createItemViewHolder(parent, viewType);
        if (viewType == ViewHolderGuide.TYPE_GUIDE) {
            viewHolder = ViewHolderGuide.create(inflater, parent, (HomeViewData) presenter);
        } else if (viewType == ViewHolderTodayHot.viewType) {
            viewHolder = ViewHolderTodayHot.create(inflater, parent, (HomeViewData) presenter);
        } else if (viewType == ViewHolderCollegeEntrance.TYPE_COLLEGE_ENTRANCE) {
            viewHolder = ViewHolderCollegeEntrance.create(inflater, parent, (HomeViewData) presenter);
        } else if (viewType == ViewHolderHelper.TYPE_HELPER) {
            viewHolder = ViewHolderHelper.create(inflater, parent, (HomeViewData) presenter);
        } else if (viewType == VHFeedThread.viewType) {
            viewHolder = VHFeedThread.create(inflater, parent, (HomeViewData) presenter);
        } else if (viewType == EmptyFeedHolder.viewType) {
            viewHolder = EmptyFeedHolder.create(inflater, parent, (HomeViewData) presenter);
        } else if (viewType == VHFeedAlbum.viewType) {
            viewHolder = VHFeedAlbum.create(inflater, parent, (HomeViewData) presenter);
        } else if (viewType == VHFeedNews.viewType) {
           viewHolder = VHFeedNews.create(inflater, parent, (HomeViewData) presenter);
        } else if (VHFeedReview.viewType == viewType) {
           viewHolder = VHFeedReview.create(inflater, parent, (HomeViewData) presenter);
        } else if (VHSpecialTopic.TYPE_SPECIAL_TOPIC == viewType) {
            viewHolder = VHSpecialTopic.create(inflater, parent, (HomeViewData) presenter);
        } else if(VHHomeCourse.viewType == viewType){
            viewHolder = VHHomeCourse.create(inflater, parent, (HomeViewData) presenter);
        } else if(VHMonthAttention.viewType == viewType){
            viewHolder = VHMonthAttention.create(inflater, parent, (HomeViewData) presenter);
        } else if(VHExamDataSeries.viewType == viewType){
            viewHolder = VHExamDataSeries.create(inflater, parent, (HomeViewData) presenter);
        } else if(ViewHolderHomeAnonymous.viewType == viewType){
            // This holder receives the presenter as an ItemPresenter rather than cast to
            // HomeViewData.
            viewHolder = ViewHolderHomeAnonymous.create(inflater, parent, (ItemPresenter) presenter);
        }
        // For unmatched types this is whatever the base adapter produced.
        return viewHolder;
    }
}
