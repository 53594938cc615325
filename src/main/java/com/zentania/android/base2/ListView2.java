/*
 * Sets the contract of the list view a ListPresenter drives. It covers the adapter and item
 * presenter, refresh and load-more indicators, scrolling and view holder lookup, removing child
 * views, and saving and restoring state as a Parcelable.
 */
package com.zentania.android.base2;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentania.android.mvp.MvpView;

public interface ListView2
    <P extends ListPresenter, PM extends ItemPresenter> extends MvpView<P> {

  void setAdapter(RecyclerView.Adapter adapter);
  void setRefreshing(boolean isRefreshing);
  void setLoadingMore(boolean isLoadingMore);

  void setItemPresenter(PM itemPresenter);

  void onItemClick4 (int position);

  int getItemPosition (View view);

  <H extends RecyclerView.ViewHolder> H findViewHolder (int position);

  void onResume();

  Parcelable isLastPage();

  void restoreState(Parcelable savedInfo);

  void removeViewAt (int index);
}
