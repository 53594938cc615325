/*
 * Builds row holders for the school concern-rank list by mapping each view type code to a holder
 * factory: spacer and divider rows come from DividerHolder, and rank rows come from
 * SchoolConcernRankHolder. The shared SchoolFeedViewConfig passed to the constructor is handed to
 * each holder it creates.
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

import java.util.List;

public class SchoolConcernRankAdapter extends DataAdapter {
    public SchoolConcernRankAdapter(Context context, List<ListItem> objects, SchoolFeedViewConfig presenter) {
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
        ItemViewHolder holder = null;
        if (viewType == DividerHolder.TYPE_SPACE) {
            holder = DividerHolder.createSpaceHolder(context, (ItemPresenter) presenter);
        } else if (viewType == DividerHolder.TYPE_DIVIDER) {
            holder = DividerHolder.createDividerHolder(context, (ItemPresenter) presenter);
        } else if (viewType == SchoolConcernRankHolder.TYPE_CONCERN_RANK) {
            holder = SchoolConcernRankHolder.create(inflater, parent, (SchoolFeedViewConfig) presenter);
        }
        // Any view type other than the three handled above yields null, so items of other types
        // cannot be shown by this adapter.
        return holder;
    }
}
