package com.zentania.android.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a recycler list of StyledItems: the item's view type picks the holder that
 * {@link #createItemHolder} makes, and the holder binds the item. Row types are numbered from
 * {@link #nextViewType}, shared by every adapter so that no two row types share a number.
 */
public class RecyclerAdapterBase<T extends StyledItem, E extends RecyclerEnvironment>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The next free row type; adapters take theirs with {@code nextViewType++}. */
    public static int nextViewType = 1000;

    public static final int TYPE_LOADING = nextViewType++;
    public static final int TYPE_TITLE = nextViewType++;
    public static final int TYPE_LINEAR = nextViewType++;
    public static final int TYPE_IMAGE = nextViewType++;
    public static final int TYPE_EXPAND = nextViewType++;
    public static final int TYPE_DIVIDER = nextViewType++;

    protected final Context context;
    protected final LayoutInflater inflater;
    protected E environment;
    protected List<T> items;

    public RecyclerAdapterBase(Context context, List<T> items, E environment) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.environment = environment;
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /** The holder of a row type; subclasses make one for each type they put in the list. */
    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        throw new IllegalArgumentException("no holder for view type " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bindItem(getItem(position));
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bindData(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getViewType() : TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The item at position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    /** These change the list only; the caller notifies the adapter. */
    public void addItems(List<? extends T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public E getEnvironment() {
        return environment;
    }
}
