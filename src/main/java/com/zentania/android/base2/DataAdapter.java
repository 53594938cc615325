/*
 * Holds the adapter's own copy of ListItem rows and offers list operations on it: add, insert,
 * move, look up and remove items, and report each row's view type from the item. onBindViewHolder
 * passes through bindViewHolder to the holder's bindItem with the position and the item, and
 * holder creation goes to createItemViewHolder. Only removeAt, removeRange and moveItem send
 * change notifications. The other mutators change the list alone, so the caller has to notify the
 * RecyclerView afterwards.
 */
package com.zentania.android.base2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zentania.android.mvp.ChildView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DataAdapter<PM extends ChildView> extends RecyclerView.Adapter {

  // Counter from which view type ids are handed out
  public static int nextViewType = 1;

  /**
   * Static fields initialize in order, so this takes the value 1 and leaves the counter at 2 for
   * the next type handed out.
   */
  public static final int DEFAULT_VIEW_TYPE = nextViewType++;

  protected List<ListItem> items;
  protected LayoutInflater inflater;

  protected Context context;

  protected PM presenter;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((ItemViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public DataAdapter(Context context, List<ListItem> items, PM presenter) {
    this.context = context;
    this.presenter = presenter;

    inflater = LayoutInflater.from(this.context);
    // The adapter keeps its own list, so later adds or removes on the caller's list do not reach
    // it; a null list gives an empty adapter.
    this.items = new ArrayList<>();

    if (items != null) {
      this.items.addAll(items);
    }
  }

  public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    return null;
  }

  public void bindViewHolder(ItemViewHolder holder, int position) {
    holder.bindItem(position, items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The item's own type is returned, so the viewType given to onCreateViewHolder is a ListItem
    // type.
    return (items.get(position)).getType();
  }

  public void addAll(Collection<ListItem> newItems) {
    items.addAll (newItems);
  }

  public void addAllAt (int position, Collection<ListItem> newItems) {
    items.addAll (position, newItems);
  }

  /**
   * Removes from the passed list, not from this adapter's list, each item whose type is in types
   * and which this adapter also holds. It scans from the end so removals do not shift indexes
   * still to be visited, and it returns the passed list.
   */
  public List<ListItem> removeTypes(List<ListItem> items, int... types) {
    if (items != null && items.size() != 0 && !this.items.isEmpty()) {
      int[] sortedTypes = types.clone();
      Arrays.sort(sortedTypes);
      for (int i = items.size() - 1; i >= 0; i--) {
        ListItem item = items.get(i);
        if (item != null) {
          // Arrays.binarySearch needs types sorted ascending, so a sorted copy of types is
          // searched.
          boolean isFoundType = Arrays.binarySearch(sortedTypes, item.getType()) >= 0;
          if (isFoundType) {
            if (this.items.contains (item)) {
              items.remove(item);
            }
          }
        }
      }
    }
    return items;
  }

  public void insertItem(int position, ListItem item) {
    items.add(position, item);
  }

  public void addItem(ListItem item) {
    items.add(item);
  }

  public <VT> VT getItemData (int position) {
    Object t = null;
    // An index past the end, a null item or null data all yield null; the cast to VT is unchecked,
    // so a wrong VT fails where the result is used.
    if (position < items.size()) {
      ListItem item = items.get(position);
      if (item != null && item.getData() != null) {
        t = item.getData();
      }
    }
    return (VT) t;
  }


  public ListItem getItem (int position) {
    ListItem item = null;
    if (position < items.size() && position >= 0) {
      item = items.get(position);
    }
    return item;
  }

  public void clear() {
    items.clear();
  }

  public int indexOfFirst(List<ListItem> items) {
    int index = -1;
    if (items != null && items.size() > 0) {
      // Returns where the first element of the given list sits in this adapter, or -1 if the list
      // is null or empty or that element is absent.
      index = indexOfItem (items.get(0));
    }
    return index;
  }

  public int indexOfItem (ListItem item) {
    return items.indexOf(item);
  }


  public int findPositionByType (int type) {
    int foundPosition = -1;
    // The first item of that type wins; -1 means no item has it.
    for (ListItem item: items) {
      if (item.getType() == type) {
        foundPosition = items.indexOf(item);
        break;
      }
    }
    return foundPosition;
  }

  public void removeAll (List<ListItem> items) {
    if (items != null && items.size() > 0) {
      this.items.removeAll(items);
    }
  }

  public void removeItem (ListItem item) {
    items.remove(item);
  }

  public void removeAt(int position) {
    if (items.size() > position) {
      items.remove (position);
      notifyItemRemoved (position);
    }
  }

  public void removeRange (int startPosition, int length) {
    // startPosition + length must not exceed the size, so a range may end at the last item.
    // With size 5, (2, 2) and (2, 3) are both removed.
    if (startPosition >= 0 && items.size() >= startPosition + length) {
      // Clearing the sublist view removes exactly the positions in the range.
      items.subList(startPosition, startPosition + length).clear();
      notifyItemRangeRemoved (startPosition, length);
    }
  }


  public boolean moveItem(int fromPosition, int toPosition) {
    // Shifts the item by adjacent swaps: from 1 to 4 swaps (1,2), (2,3), (3,4), so the item ends
    // at 4 and items 2 to 4 move up one; equal positions swap nothing.
    if (fromPosition < toPosition) {
      for (int i = fromPosition; i < toPosition; i++) {
        Collections.swap(items, i, i + 1);
      }
    } else {
      for (int i = fromPosition; i > toPosition; i--) {
        Collections.swap(items, i, i - 1);
      }
    }
    notifyItemMoved(fromPosition, toPosition);
    return true;
  }

  public void setPresenter (PM presenter) {
    this.presenter = presenter;
  }


}
