/*
 * Creates row holders for the school feed list, which mixes reviews, news, threads, albums,
 * recommendation rows, section headers, entry buttons, rank rows, spacers, dividers and an
 * empty-state row. createItemViewHolder tests the view type against each holder's type constant in
 * turn and passes the shared SchoolFeedViewConfig to the chosen factory. removeItems lets callers
 * drop a run of rows from the backing list.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;

import java.util.List;

public class SchoolFeedAdapter2 extends DataAdapter {

    public SchoolFeedAdapter2(Context context, List<ListItem> objects, SchoolFeedViewConfig presenter) {
        super(context, objects, presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so that RecyclerView creation and the DataAdapter hook share one
        // type-to-holder mapping.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The first matching constant wins, so if two holders declared the same type code, the
        // earlier branch would take it. A type that matches no branch leaves holder null.
        ItemViewHolder holder = null;
        if (viewType == SchoolReviewHolder.viewType) {
            holder = SchoolReviewHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        } else if (viewType == SchoolNewsHolder.viewType) {
            holder = SchoolNewsHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        } else if (viewType == SchoolThreadHolder.viewType) {
            holder = SchoolThreadHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        } else if (viewType == SchoolAlbumHolder.TYPE_ALBUM) {
            holder = SchoolAlbumHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        } else if (viewType == SchoolFeedNoDataView.TYPE_NO_DATA) {
            holder = SchoolFeedNoDataView.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        } else if (viewType == SchoolRecommendBarHolder.viewType) {
            holder = SchoolRecommendBarHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        } else if (viewType == SchoolRecommendHolder.viewType) {
            holder = SchoolRecommendHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        } else if (viewType == DividerHolder.TYPE_SPACE) {
            // Spacer and divider holders are built from the context and take the config only as an
            // ItemPresenter, rather than being inflated into parent.
            holder = DividerHolder.createSpaceHolder(context, (ItemPresenter) presenter);
        } else if (viewType == DividerHolder.TYPE_DIVIDER) {
            holder = DividerHolder.createDividerHolder(context, (ItemPresenter) presenter);
        } else if (viewType == ViewHolderSection.viewType) {
            // Section header rows also receive the config as a plain ItemPresenter.
            holder = ViewHolderSection.create(inflater, parent, (ItemPresenter) presenter);
        } else if (viewType == SchoolEntryButtonHolder.TYPE_ENTRY) {
            holder = SchoolEntryButtonHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        } else if (viewType == SchoolConcernRankHolder.TYPE_CONCERN_RANK) {
            holder = SchoolConcernRankHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        }

        return holder;
    }

    /**
     * Removes itemCount rows starting at positionStart by removing at the same index repeatedly,
     * since each removal shifts later rows down. Example: start 3 and count 2 drop the rows that
     * were at 3 and 4. A count of zero or less removes nothing.
     */
    public void removeItems(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            // Only the backing list changes and no change notification is sent, so the caller must
            // notify the adapter itself.
            items.remove(positionStart);
        }
    }


}
