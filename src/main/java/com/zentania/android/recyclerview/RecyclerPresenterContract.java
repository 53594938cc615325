package com.zentania.android.recyclerview;

import com.zentania.android.base2.ListPresenter;

/**
 * Presenter of a paged recycler list: pulling down refreshes page 0, scrolling to the end loads
 * the next page while the pages so far were full.
 */
public interface RecyclerPresenterContract<V extends RecyclerListMvpView, T extends StyledItem> extends ListPresenter<V> {

    /** True when every page so far came back full, so a next page may exist. */
    boolean isPageFull();

    /** Moves to the next page (and, in the subclasses, loads it). */
    void increasePage();
}
