/*
 * Builds the forum list's RecyclerView rows by mapping each view type to a holder class, inflating
 * that holder's layout and handing it the shared ForumConfig. The title type gets a plain divider
 * view instead. Rows are ForumModel items kept in the base class's list, and the add and remove
 * helpers edit that list in place. Holders then read thread or advert data from each row and
 * report taps through the config's listener.
 */
package com.weltario.bang.bbs.forummvp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.SpaceHolder;

import java.util.List;

public class ForumAdapter extends RecyclerAdapterBase {

    /**
     * Each constant takes the base class's next free view type and then bumps it, so the four
     * values are distinct and consecutive in declaration order.
     */
    public static final int TYPE_THREAD = nextViewType++;
    public static final int TYPE_TOP = nextViewType++;
    public static final int TYPE_AD = nextViewType++;
    public static final int TYPE_EXPAND2 = nextViewType++;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ForumAdapter(Context context, List<ForumModel> items, ForumConfig environment) {
        super(context, items, environment);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = null;
        if (viewType == TYPE_THREAD) {
            holder = new ForumItemThreadViewHolder(
                    ForumItemThreadViewHolder.createView(inflater, parent), (ForumConfig) environment);
        } else if (viewType == TYPE_TOP) {
            holder = new ForumItemTopViewHolder(
                    ForumItemTopViewHolder.createView(inflater, parent), (ForumConfig) environment);
        } else if (viewType == TYPE_AD) {
            holder = new ForumItemAdViewHolder(
                    ForumItemAdViewHolder.createView(inflater, parent), (ForumConfig) environment);
        } else if (viewType == TYPE_EXPAND2) {
            holder = new ForumItemExpandViewHolder(
                    ForumItemExpandViewHolder.createView(inflater, parent), (ForumConfig) environment);
        } else if (viewType == TYPE_TITLE) {
            // TYPE_TITLE comes from the base class and gets a spacer holder with no data binding.
            holder = new SpaceHolder(createDivider(), environment);
        }
        return holder;
    }


    /**
     * Full-width strip whose height is the space dimension and whose color matches the window
     * background, used to separate sections of the list.
     */
    private View createDivider(){
        View decorView = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, context.getResources().
                getDimensionPixelSize(R.dimen.space));
        decorView.setLayoutParams(params);
        decorView.setBackgroundColor(context.getResources().getColor(R.color.background_window));
        return decorView;
    }

    public void addAll(int index, List<ForumModel> items) {
        this.items.addAll(index, items);
    }

    public void add(int index, ForumModel item) {
        this.items.add(index, item);
    }

    /**
     * Removing at the same index each pass works because later items shift down: index 2 with
     * count 3 removes the items first found at 2, 3 and 4. No notify call is made here, so callers
     * must report the change to the RecyclerView themselves.
     */
    public void removeItems(int index, int count) {
        for (int i = 0; i < count; i++) {
            this.items.remove(index);
        }
    }

    public List<ForumModel> getItems() {
        return items;
    }
}
