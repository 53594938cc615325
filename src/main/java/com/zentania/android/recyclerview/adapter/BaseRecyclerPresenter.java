/*
 * Base presenter for lists that fixes the item-presenter type to RecyclerConfig. getPresenter
 * installs a fresh RecyclerConfig as itemPresenter.
 */
package com.zentania.android.recyclerview.adapter;

import android.support.annotation.CallSuper;

import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.mvp.ViewHost;

public abstract class BaseRecyclerPresenter<V extends ListView2, AD extends DataAdapter>
    extends AbstractListPresenter<V, AD, RecyclerConfig> {

  public BaseRecyclerPresenter(ViewHost vh) {
    super(vh);
  }

  public BaseRecyclerPresenter(ViewHost vh, V view) {
    super(vh, view);
  }

  @Override
  @CallSuper
  public void getPresenter() {
    // Each call replaces any earlier config. Because of @CallSuper, overrides must call this so
    // that itemPresenter is set.
    this.itemPresenter = new RecyclerConfig();
  }

}
