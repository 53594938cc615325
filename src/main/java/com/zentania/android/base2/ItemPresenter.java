/*
 * Declares a per-row presenter that carries the click and long-click listeners view holders attach
 * to rows. It also takes a Context and a RecyclerCallbacks.
 */
package com.zentania.android.base2;

import android.content.Context;
import android.view.View;

import com.zentania.android.mvp.ChildView;
import com.zentania.android.recyclerview.RecyclerCallbacks;

public interface ItemPresenter extends ChildView {

  View.OnClickListener     onStart2();
  View.OnLongClickListener getLongClickListener();

  void setClickListener       (View.OnClickListener clickListener);
  void setLongClickListener   (View.OnLongClickListener longClickListener);
  void setContext(Context context);
  void setItemInfo(RecyclerCallbacks itemInfo);



}
