package com.zentania.android.recyclerview;

import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;

import java.util.List;

/**
 * Base of the paged recycler list presenters. The constructor runs {@link #onInit()} and
 * {@link #initViews()} (where subclasses make the environment and the adapter), makes itself the
 * environment's callbacks (the rows' taps) and hands the adapter to the view. Every load goes through {@link #setHasOptionsMenu(boolean)}, the presenters'
 * load method (the start calls it with true); the view's pull-down calls {@link #refresh()}, its
 * load-more {@link #increasePage()}. Subclasses fetch page {@link #pageIndex} by overriding
 * setHasOptionsMenu (calling super) or {@link #loadData(boolean)}, and add it with {@link #loadItems(List)}.
 */
public abstract class BaseRecyclerPresenter<V extends RecyclerListMvpView, AD extends RecyclerAdapterBase,
        E extends RecyclerEnvironment, T extends StyledItem>
        extends BasePresenter<V> implements RecyclerPresenterContract<V, T>, RecyclerCallbacks {

    public static final int DEFAULT_PAGE_SIZE = 20;

    protected AD adapter;
    protected E environment;
    protected int pageIndex;
    protected int pageSize = DEFAULT_PAGE_SIZE;
    /** Whether the last load was asked to show progress. */
    protected boolean showLoading;

    public BaseRecyclerPresenter(ViewHost host, V view) {
        super(host, view);
        onInit();
        initViews();
        // The rows report their taps through the environment to this presenter.
        if (environment instanceof DefaultRecyclerEnvironment && ((DefaultRecyclerEnvironment) environment).callbacks == null) {
            ((DefaultRecyclerEnvironment) environment).setCallbacks(this);
        }
        if (this.view != null && adapter != null) {
            this.view.setAdapter(adapter);
        }
    }

    /** Makes the environment and the adapter. */
    public void initViews() {
    }

    /** Loads page {@link #pageIndex}: the first call also runs the first show. */
    @Override
    public void setHasOptionsMenu(boolean showLoading) {
        super.setHasOptionsMenu(showLoading);
        loadData(showLoading);
    }

    /** Starts again from page 0. */
    public void loadPage(boolean isFirstLoad) {
        pageIndex = 0;
        setHasOptionsMenu(isFirstLoad);
    }

    /** Fetches page {@link #pageIndex}; subclasses call super first. */
    public void loadData(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /** Page 0 again, without clearing what is shown until the new page arrives. */
    @Override
    public void refresh() {
        onRefresh();
        setHasOptionsMenu(false);
    }

    /** Called by refresh before the load: back to page 0. */
    public void onRefresh() {
        pageIndex = 0;
    }

    /** Drops what is shown and loads page 0 again. */
    public void reload() {
        pageIndex = 0;
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void increasePage() {
        pageIndex++;
    }

    @Override
    public boolean isPageFull() {
        return adapter != null && adapter.getItemCount() >= (pageIndex + 1) * pageSize;
    }

    /** Adds a loaded page to the list and shows it. */
    @SuppressWarnings("unchecked")
    protected void loadItems(List<? extends T> items) {
        if (adapter == null) {
            return;
        }
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
    }

    /** A row was tapped. */
    public void onItemClick(int position) {
    }

    public void onDetach() {
    }

    // ListPresenter, as this framework names it.

    @Override
    public void incrementPage() {
        increasePage();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showItems(List<ListItem> data) {
        if (pageIndex == 0 && adapter != null) {
            adapter.clearItems();
        }
        loadItems((List) data);
    }

    @Override
    public boolean isLastPage() {
        // ListPresenter: true when the loaded items fill whole pages, so that more may be loaded.
        return isPageFull();
    }

    @Override
    public void onItemClick4(int position) {
        onItemClick(position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    public AD getAdapter() {
        return adapter;
    }
}
