/*
 * Drives a paged list screen: it owns a DataAdapter and an item presenter, hands both to a
 * ListView2 when built with a view, and feeds pages of ListItem into the adapter. The page counter
 * is shared state: refresh sets it to 0, incrementPage advances it, and showItems replaces the
 * adapter's items on page 0 but appends on later pages. isLastPage compares the adapter's item
 * count with the page counter and pageSize.
 */
package com.zentania.android.base2;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;

import java.util.List;

public abstract class AbstractListPresenter<V extends ListView2, AD extends DataAdapter, I extends ItemPresenter>
    extends BasePresenter<V> implements ListPresenter<V> {


  @NonNull
  protected AD adapter;
  protected I itemPresenter;
  protected int pageSize;
  protected int page;

  /**
   * Builds without a view, so onInit, getPresenter and the adapter and item presenter wiring below
   * are all skipped.
   */
  public AbstractListPresenter(ViewHost viewHost) {
    super (viewHost, null);
  }

  public AbstractListPresenter(ViewHost viewHost, V recyclerView) {
    super(viewHost, recyclerView);
    // The adapter and itemPresenter go to the view only after onInit and getPresenter have run, so
    // they must be assigned there to reach the view.
    onInit();
    getPresenter();

    if (view != null) {
      ((ListView2) view).setAdapter(adapter);
    }

    if (itemPresenter != null && view != null) {
      ((ListView2) view).setItemPresenter(itemPresenter);
    }
  }

  public abstract void getPresenter();


  @Override
  public void showItems(List<ListItem> data) {
    // Page 0 replaces the current rows and later pages append. A null page on page 0 still clears,
    // and the notify below then shows an empty list.
    if (page == 0) {
      adapter.clear();
    }
    if (data != null) {
      adapter.addAll(data);
    }

    adapter.notifyDataSetChanged();
  }

  @Override
  public void incrementPage() {
    page++;
  }

  @android.support.annotation.CallSuper
  @Override
  public void refresh() {
    page = 0;
    setHasOptionsMenu(true);
  }

  @Override
  public boolean isLastPage() {
    // True only when the count is exactly a whole number of pages up to the current one: with
    // pageSize 20 and page 1, 40 items gives true and 35 gives false.
    return adapter.getItemCount() == (page + 1) * pageSize;
  }

  @Override
  public void onItemClick4(int position) {}

  @Override
  public boolean onItemLongClick(int position) {return false;}


  protected void removeLast () {
    scrollToItem (adapter.getItemCount() - 1);
  }

  protected void scrollToItem (int position) {
     if (view != null) {
       ((ListView2) view).onItemClick4(position);
    }
  }

  public Parcelable saveState() {
    return view != null ? ((ListView2)view).isLastPage() : null;
  }

  public void restoreState(Parcelable savedState) {
    if (view != null) {
      ((ListView2) view).restoreState(savedState);
    }
  }

}
