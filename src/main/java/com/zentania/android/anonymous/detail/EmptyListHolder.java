/*
 * Row holder for the placeholder shown when the latest comment list is empty; it binds no data.
 */
package com.zentania.android.anonymous.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;

public class EmptyListHolder extends ItemViewHolder<AnonDetailProvider> {
    /**
     * Drawn once from the shared counter at class initialization, giving this row type its own id.
     */
    static final int viewType = DataAdapter.nextViewType++;

    public EmptyListHolder(View itemView, AnonDetailProvider provider) {
        super(itemView, provider);
    }

    public static EmptyListHolder create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider provider) {
        // Inflated without attaching; the RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.layout_anonymous_detail_list_empty, parent, false);
        EmptyListHolder holder = new EmptyListHolder(itemView, provider);
        return holder;
    }
}
