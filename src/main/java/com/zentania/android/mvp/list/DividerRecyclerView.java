package com.zentania.android.mvp.list;

import android.support.annotation.aa;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.mvp.ViewHost;

/**
 * Pull-to-refresh recycler view that draws a divider line between items.
 */
public class DividerRecyclerView extends BPTRRecyclerMVPView {
    public DividerRecyclerView(@aa ViewHost host, View rootView) {
        super(host, rootView);
    }

    @Override
    public void addDivider() {
        // Divider colour and thickness come from the shared divider resources.
        RecyclerView.ItemDecoration itemDecoration = new com.g.a.c_2.a_2(host.getActivity())
                .a(host.getActivity().getResources().getColor(R.color.divider))
                .e(R.dimen.divider)
                .c();
        recyclerView.addItemDecoration(itemDecoration);
    }
}
