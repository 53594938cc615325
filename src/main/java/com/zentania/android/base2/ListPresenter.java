/*
 * Sets the contract for paged list presenters: a page counter, showing one page of items, refresh,
 * and a last-page test. It extends the presenter and RecyclerCallbacks contracts.
 */
package com.zentania.android.base2;

import com.zentania.android.mvp.Presenter;
import com.zentania.android.recyclerview.RecyclerCallbacks;

import java.util.List;

public interface ListPresenter <V extends ListView2>
    extends Presenter<V>, RecyclerCallbacks {

  void incrementPage();
  void showItems(List<ListItem> data);

  @Override
  void refresh();

  boolean isLastPage();
}
