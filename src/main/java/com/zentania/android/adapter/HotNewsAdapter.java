/*
 * Binds a list of ActionItem entries to RecyclerView rows inflated from item_hot_news. Each holder
 * receives, in its constructor, the listener the adapter holds at that moment, so call setListener
 * before rows are created. Holders built earlier keep whatever listener they were given. addItems
 * and clear change the list without notifying the RecyclerView, so callers must trigger a refresh
 * themselves.
 */
package com.zentania.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.component.HotNewsComponents;
import com.evnera.develop.storage.CacheStore;

import java.util.ArrayList;
import java.util.List;

public class HotNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<ActionItem> items = new ArrayList<>();
    protected CacheStore.Reservoir<HotNewsComponents.BaseHotNewsPresenter, String> listener;

    /**
     * Each row's entry; bind receives the item itself, along with the adapter's context.
     */
    public interface ActionItem {

        DefaultAction getData();
        String getCacheKey();
        String getAction();
        String getGACode();
        void doAction(Context context, String code);
    }

    /**
     * Plain data holder: getData returns the object itself, the action and code getters return
     * null and doAction does nothing, so it carries only display fields and a cache key.
     */
    public static class DefaultAction implements ActionItem{

        public String actionUrl;
        public int sortOrder;
        public int iconRes;
        public String title;
        public String subtitle;
        public String cacheKey;

        @Override
        public DefaultAction getData() {
            return this;
        }

        @Override
        public String getCacheKey() {
            return cacheKey;
        }

        @Override
        public String getAction() {
            return null;
        }

        @Override
        public String getGACode() {
            return null;
        }

        @Override
        public void doAction(Context context, String code) {

        }
    }

    public HotNewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * viewType is ignored, so every row uses the same layout and holder type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotNewsComponents.NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_hot_news, parent, false), listener);
    }

    /**
     * Casts each holder to BaseNewsViewHolder before binding the item at that position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HotNewsComponents.BaseNewsViewHolder) holder).bind(context, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does not notify the RecyclerView; call notifyDataSetChanged afterwards.
     */
    public void clear(){
        items.clear();
    }

    /**
     * A null list is ignored; items are appended and duplicates are kept.
     */
    public void addItems(List<ActionItem> items){
        if(items!=null)
            this.items.addAll(items);
    }

    public void setListener(CacheStore.Reservoir<HotNewsComponents.BaseHotNewsPresenter, String> listener) {
        this.listener = listener;
    }
}
