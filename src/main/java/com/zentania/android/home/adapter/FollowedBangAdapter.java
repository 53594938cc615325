/*
 * RecyclerView adapter over ListItem rows with a CommunityHeaderHolder presenter. It adds bang
 * rows to the holders MultiTypeAdapter already builds and can look up the position of a followed
 * bang.
 */
package com.zentania.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.community.CommunityHeaderHolder;
import com.zentania.android.home.community.ViewHolderBang;
import com.zentania.android.home.pojo.SCommunityBang;

import java.util.List;

public class FollowedBangAdapter extends MultiTypeAdapter<CommunityHeaderHolder> {


    public FollowedBangAdapter(Context context, List<ListItem> items, CommunityHeaderHolder headerHolder) {
        super(context, items, headerHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The base class gets the first chance. A bang holder is made only when the base returns
        // null and the type is ViewHolderBang.viewType; otherwise null is returned.
        ItemViewHolder holder = super.createItemViewHolder(parent, viewType);
        if (holder == null) {
            if (viewType == ViewHolderBang.viewType) {
                holder = ViewHolderBang.create(inflater, parent, (CommunityHeaderHolder) presenter);
            }
        }
        return holder;
    }

    /**
     * Linear scan that skips null items and non-bang types and returns the list index of the first
     * bang whose id equals bangId and whose isFollowed() is true. It returns -1 when none matches,
     * for example when the bang is listed but no longer followed.
     */
    public int indexOfFollowedBang(long bangId) {
        int foundIndex = -1;
        for (ListItem item: items) {
            if (item == null || item.getType() != ViewHolderBang.viewType) {
                continue;
            }

            SCommunityBang bang = (SCommunityBang) item.getData();
            if (bang != null && bang.id == bangId && bang.isFollowed()) {
                foundIndex = items.indexOf(item);
                break;
            }
        }
        return foundIndex;
    }
}
