/*
 * List presenter for thread rows that keeps the latest result given to showThread and turns it
 * into list items when setHasOptionsMenu runs, then stops the refresh indicator. getPresenter
 * creates the adapter with null data and the current row config; setPresenter swaps the config and
 * forwards it to the adapter once one exists.
 */
package com.zentania.android.thread.mvp;

import java.util.List;

import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.thread.pojo.SThreadResult;

public class ThreadViewPresenter extends AbstractListPresenter<ThreadMvp, ThreadAdapter, ThreadViewConfig>
implements ThreadView{

    protected SThreadResult pendingResult;

    public ThreadViewPresenter(ViewHost host, ThreadMvp view) {
        super(host, view);
    }

    @Override
    public void getPresenter() {
        adapter = new ThreadAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setPresenter(ThreadViewConfig presenter) {
        this.itemPresenter = presenter;
        if (adapter != null) {
            adapter.setPresenter(presenter);
        }
    }

    @Override
    public void showThread(SThreadResult result) {
        // Only stored; its rows appear on the next setHasOptionsMenu call.
        pendingResult = result;
    }

    @Override
    public void setHasOptionsMenu(boolean enabled) {
        super.setHasOptionsMenu(enabled);
        buildItems();
        view.setRefreshing(false);
    }

    protected void buildItems() {
        if (pendingResult != null) {
            final List<ListItem> items = pendingResult.getRecyclerViewData(host.getActivity());
            showItems(items);
        }

    }
}
