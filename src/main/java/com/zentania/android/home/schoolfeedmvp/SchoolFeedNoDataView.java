package com.zentania.android.home.schoolfeedmvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;

/**
 * The school tab's "no feed yet" row, shown below the recommendations when the followed schools
 * have no feed items.
 */
public class SchoolFeedNoDataView extends ItemViewHolder<SchoolFeedViewConfig> {

    public static final int TYPE_NO_DATA = DataAdapter.nextViewType++;

    public SchoolFeedNoDataView(View itemView, SchoolFeedViewConfig config) {
        super(itemView, config);
    }

    public static SchoolFeedNoDataView create(LayoutInflater layoutInflater, ViewGroup parent,
                                              SchoolFeedViewConfig config) {
        View layout = layoutInflater.inflate(R.layout.layout_school_feed_no_data, parent, false);
        return new SchoolFeedNoDataView(layout, config);
    }
}
