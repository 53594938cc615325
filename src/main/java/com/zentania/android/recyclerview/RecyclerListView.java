package com.zentania.android.recyclerview;

import android.view.View;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.mvp.ViewHost;

/**
 * The recycler list view of this framework: the base2 list, whose header and footer are its
 * refreshing and loading-more states.
 */
public class RecyclerListView<P extends RecyclerPresenterContract>
        extends com.zentania.android.base2.RecyclerListView<P, ItemPresenter> implements RecyclerListMvpView<P> {

    public RecyclerListView(ViewHost host, View view) {
        super(host, view);
    }

    @Override
    public void setHeaderEnabled(boolean enabled) {
        setRefreshing(enabled);
    }

    @Override
    public void setFooterEnabled(boolean enabled) {
        setLoadingMore(enabled);
    }
}
