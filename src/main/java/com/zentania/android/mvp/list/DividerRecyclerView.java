/*
 * Extends BPTRRecyclerMVPView so that addDivider draws horizontal dividers between rows, using the
 * divider color and dimension resources.
 */
package com.zentania.android.mvp.list;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.mvp.ViewHost;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class DividerRecyclerView extends BPTRRecyclerMVPView {
    public DividerRecyclerView(@Nullable ViewHost host, View rootView) {
        super(host, rootView);
    }

    /**
     * Reads host and its activity to resolve the resources. Each call adds one more decoration, so
     * calling it twice draws every divider twice.
     */
    @Override
    public void addDivider() {
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(host.getActivity())
                .color(host.getActivity().getResources().getColor(R.color.divider))
                .sizeResId(R.dimen.divider)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
    }
}
