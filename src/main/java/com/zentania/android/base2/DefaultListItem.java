/*
 * Gives a mutable ListItem that holds a type, a data object, one presenter and a lazily created
 * map of presenters by name. The static factories and the chaining setters build items. Cloning
 * goes through Object.clone, so copies share data, presenter and the map. Equality requires the
 * same type and either the same instance or equal data.
 */
package com.zentania.android.base2;

import com.zentania.android.mvp.RecyclerHost;

import java.util.HashMap;
import java.util.Map;

public  class DefaultListItem implements ListItem, Cloneable {

  public int type;
  public Object data;
  public RecyclerHost presenter;
  public Map<String, RecyclerHost> presenters;

  @Override
  public ListItem withPresenter(RecyclerHost presenter) {
    return setPresenter(presenter);
  }

  @Override
  public ListItem withNamedPresenter(String presenterId, RecyclerHost presenter) {
    return putNamedPresenter(presenterId, presenter);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  public DefaultListItem() {
  }

  public DefaultListItem(int type) {
    this(type, null);
  }

  public DefaultListItem(int type, Object data) {
    this(type, data, null);
  }

  public DefaultListItem(int type, Object data, RecyclerHost presenter) {
    this.type = type;
    this.data = data;
    this.presenter = presenter;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public <VT> VT getData() {
    // Unchecked cast to whatever type the caller expects. A wrong type fails where the result is
    // used, not here.
    return data != null ? (VT) data : null;
  }

  @Override
  public <VS extends RecyclerHost> VS getPresenter() {
    return presenter != null ? (VS) presenter : null;
  }


  @Override
  public <VS extends RecyclerHost> VS getNamedPresenter (String presenterId) {
    if (presenters != null) {
      RecyclerHost ret = presenters.get(presenterId);
      if (ret != null)
      return (VS) ret;
    }
    return null;
  }

  public static DefaultListItem ofType(int type) {
    return  new DefaultListItem(type);
  }

  public static DefaultListItem ofData(Object data) {
    DefaultListItem ret = new DefaultListItem();
    ret.data = data;
    return  ret;
  }

  public static DefaultListItem ofTypeAndData(int type, Object data) {
    return new DefaultListItem(type, data);
  }

  public DefaultListItem setPresenter(RecyclerHost presenter) {
    this.presenter = presenter;
    return this;
  }

  public DefaultListItem putNamedPresenter (String presenterId, RecyclerHost presenter) {
    // The map is created on the first named put, so getNamedPresenter returns null until then.
    if (this.presenters == null) {
      this.presenters = new HashMap<>();
    }
    this.presenters.put (presenterId, presenter);
    return this;
  }


  public DefaultListItem copy() throws CloneNotSupportedException {
    // Object.clone makes a shallow copy, so the copy shares data, presenter and the presenters map
    // with this item.
    return (DefaultListItem) super.clone();
  }

  @Override
  public boolean equals(Object obj) {
    boolean ret = obj instanceof DefaultListItem;
    if (ret) {
      DefaultListItem item2 = (DefaultListItem) obj;
      ret = item2.getType() == type;
      if (ret)
        ret = this == obj || (item2.data != null ? item2.data.equals(data) : false);
    }
    return ret;
  }
}
