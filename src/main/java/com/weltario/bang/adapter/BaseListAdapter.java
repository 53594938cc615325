/*
 * Makes a RecyclerView adapter that is itself a java.util.List, so callers edit the backing
 * ArrayList through ordinary List calls. Each change sends the matching fine-grained notification
 * to the RecyclerView. Writes hold a private lock around the list change and its notification,
 * while reads go straight to the list. updateItems turns the current contents into a given new
 * list by removing, inserting, replacing and moving items one at a time, so each change can be
 * animated separately instead of the whole list redrawing.
 */
package com.weltario.bang.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 列表Adapter基类
 */
public abstract class BaseListAdapter<E, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements List<E> {

    private final Object lock = new Object();
    /**
     * The only storage; every List method delegates to it.
     */
    private final List<E> items;

    public BaseListAdapter() {
        items = new ArrayList<>();
    }

    public BaseListAdapter(final int initialCapacity) {
        items = new ArrayList<>(initialCapacity);
    }

    public BaseListAdapter(final Collection<? extends E> collection) {
        items = new ArrayList<>(collection);
    }

    @Override
    public int getItemCount() {
        return size();
    }

    @Override
    public void add(final int index, final E object) {
        synchronized (lock) {
            items.add(index, object);
            notifyItemInserted(index);
        }
    }

    @Override
    public boolean add(final E object) {
        synchronized (lock) {
            // The size before adding is the new item's index.
            int i = items.size();
            if (items.add(object)) {
                notifyItemInserted(i);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean addAll(final int index, final Collection<? extends E> collection) {
        synchronized (lock) {
            if (items.addAll(index, collection)) {
                // The range starts at the insertion point and spans the collection's size; an
                // empty collection makes ArrayList.addAll return false, so nothing is notified.
                notifyItemRangeInserted(index, collection.size());
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean addAll(final Collection<? extends E> collection) {
        synchronized (lock) {
            int i = items.size();
            if (items.addAll(collection)) {
                notifyItemRangeInserted(i, collection.size());
                return true;
            }
            return false;
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            int i = items.size();
            // An already empty list sends nothing; otherwise positions 0 to i-1 are reported
            // removed.
            if (i > 0) {
                items.clear();
                notifyItemRangeRemoved(0, i);
            }
        }
    }

    @Override
    public boolean contains(final Object object) {
        return items.contains(object);
    }

    @Override
    public boolean containsAll(@NonNull final Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public E get(final int index) {
        return items.get(index);
    }

    @Override
    public int indexOf(final Object object) {
        return items.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    @NonNull
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public int lastIndexOf(final Object object) {
        return items.lastIndexOf(object);
    }

    @Override
    @NonNull
    public ListIterator<E> listIterator() {
        return items.listIterator();
    }

    @Override
    @NonNull
    public ListIterator<E> listIterator(final int location) {
        return items.listIterator(location);
    }

    @Override
    public E remove(final int index) {
        synchronized (lock) {
            E result = items.remove(index);
            notifyItemRemoved(index);
            return result;
        }

    }

    @Override
    public boolean remove(final Object object) {
        synchronized (lock) {
            // The index is looked up before removal because the element is gone afterwards; when
            // it is absent, remove returns false and no notification is sent.
            int index = indexOf(object);
            if (items.remove(object)) {
                notifyItemRemoved(index);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean removeAll(@NonNull final Collection<?> collection) {
        boolean modified = false;
        Iterator<E> iterator = items.iterator();
        while (iterator.hasNext()) {
            E object = iterator.next();
            if (collection.contains(object)) {
                synchronized (lock) {
                    // The index is taken before iterator.remove, so the notification matches the
                    // list as it stands after the earlier removals.
                    int index = indexOf(object);
                    iterator.remove();
                    notifyItemRemoved(index);
                    modified = true;
                }
            }
        }
        return modified;
    }

    @Override
    public boolean retainAll(@NonNull final Collection<?> collection) {
        boolean modified = false;
        Iterator<E> iterator = items.iterator();
        while (iterator.hasNext()) {
            E object = iterator.next();
            if (!collection.contains(object)) {
                synchronized (lock) {
                    int index = indexOf(object);
                    iterator.remove();
                    notifyItemRemoved(index);
                    modified = true;
                }
            }
        }
        return modified;
    }

    @Override
    public E set(final int index, final E object) {
        synchronized (lock) {
            E result = items.set(index, object);
            notifyItemChanged(index);
            return result;
        }
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    @NonNull
    public List<E> subList(final int start, final int end) {
        return items.subList(start, end);
    }

    @Override
    @NonNull
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    @NonNull
    public <T> T[] toArray(@NonNull final T[] array) {
        return items.toArray(array);
    }

    @Override
    public boolean equals(final Object object) {
        // Equal to any List with the same elements in the same order, and hashCode follows the
        // backing list to match.
        return object instanceof List && items.equals(object);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }


    /**
     * Example: old [A,B,C], new [C,A,D]. retainAll drops B, leaving [A,C]. At i=0, C sits at 1 and
     * is moved to 0, giving [C,A]. At i=1, A is already at 1, so set notifies a change. At i=2, D
     * is absent and is inserted at 2, giving [C,A,D].
     */
    public void updateItems(List<E> newItems) {
        if (this.items.isEmpty() && newItems.isEmpty()){
            ;
        } else if (this.items.isEmpty()) {
            addAll(newItems);
        } else if (newItems.isEmpty()) {
            clear();
        } else {
            // After this, every remaining old item also appears in newItems, so the loop below
            // only inserts, refreshes or moves.
            retainAll(newItems);
            if (this.items.isEmpty()){
                addAll(newItems);
            } else{
                for (int i = 0; i < newItems.size(); i++) {
                    final E item = newItems.get(i);
                    final int indexOldPos = indexOf(item);
                    if (indexOldPos == -1) {
                        add(i, item);
                    } else if (indexOldPos == i) {
                        set(i, item);
                    } else {
                        // Done on the raw list rather than through remove and add, so a single
                        // move notification is sent instead of a removal and an insertion.
                        items.remove(indexOldPos);
                        items.add(i, item);
                        notifyItemMoved(indexOldPos, i);
                    }
                }
            }
        }
    }
}
