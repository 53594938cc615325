/*
 * Adds horizontal row dividers to a RecyclerListView, styled by the divider color and dimension
 * resources.
 */
package com.zentania.android.mvp.list;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base2.RecyclerListView;
import com.zentania.android.mvp.ViewHost;

public class DividerView extends RecyclerListView {
    public DividerView(@Nullable ViewHost host, View rootView) {
        super(host, rootView);
    }

    /**
     * Builds the decoration from the host activity's resources. Every call stacks another
     * decoration on recyclerView, so call it once per list.
     */
    public void addDivider() {
        RecyclerView.ItemDecoration itemDecoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(host.getActivity())
                .color(host.getActivity().getResources().getColor(R.color.divider))
                .sizeResId(R.dimen.divider)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
    }
}
