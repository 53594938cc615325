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
     * Same divider as DividerRecyclerView; each call adds another decoration, so call it only
     * once.
     */
    public void addDivider() {
        RecyclerView.ItemDecoration itemDecoration = new com.g.a.c_2.a_2(host.getActivity())
                .a(host.getActivity().getResources().getColor(R.color.divider))
                .e(R.dimen.divider)
                .c();
        recyclerView.addItemDecoration(itemDecoration);
    }
}
