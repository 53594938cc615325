/*
 * Describes one list row: an integer view type, an untyped data object, and presenters attached
 * directly or by name. The with methods return an item so calls can be chained.
 */
package com.zentania.android.base2;

import com.zentania.android.mvp.RecyclerHost;

public interface ListItem {


  int getType();

  <VT> VT getData();

  <VS extends RecyclerHost> VS getPresenter();

  <VS extends RecyclerHost> VS getNamedPresenter (String presenterId);

  ListItem withPresenter(RecyclerHost presenter);

  ListItem withNamedPresenter(String presenterId, RecyclerHost presenter);

}
