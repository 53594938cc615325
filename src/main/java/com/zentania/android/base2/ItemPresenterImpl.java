/*
 * Holds the click and long-click listeners the list view installs and the holders later attach to
 * rows. It keeps the Resources of the Context it is given and stores a RecyclerCallbacks.
 */
package com.zentania.android.base2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.zentania.android.recyclerview.RecyclerCallbacks;

public class ItemPresenterImpl implements ItemPresenter {

  protected View.OnClickListener     clickListener;
  protected View.OnLongClickListener longClickListener;

  public Resources resources;
  private RecyclerCallbacks itemInfo;

  @Override
  public void setItemInfo(RecyclerCallbacks itemInfo) {
  this.itemInfo = itemInfo;
  }

  @Override
  public View.OnClickListener onStart2() {
    return clickListener;
  }

  @Override
  public View.OnLongClickListener getLongClickListener() {
    return longClickListener;
  }

  @Override
  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void setLongClickListener(View.OnLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }

  @Override
  public void setContext(Context context) {
    // Needs a non-null context and keeps only its Resources, not the Context itself.
    this.resources = context.getResources();
  }

  @Override
  public <T> T get2() {
    // Returns this object under whatever type the caller asks for. The cast is unchecked.
    return (T) this;
  }



}
