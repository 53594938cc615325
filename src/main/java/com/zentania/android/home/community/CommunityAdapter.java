/*
 * Maps each view type to a holder factory for the community list, passing every holder the one
 * shared presenter. The presenter arrives typed as AdvertiseHeaderHolder and is cast in each
 * branch to the type that holder's factory takes. Those rows can only be created if the object
 * also implements ItemPresenter and AdvertiseView.
 */
package com.zentania.android.home.community;

import android.content.Context;
import android.view.ViewGroup;

import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseView;
import com.zentania.android.recyclerview.advertise_pro.ViewHolderAdvertise;
import com.zentania.android.recyclerview.more.ViewHolderMore2;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;

import java.util.List;

public class CommunityAdapter extends DataAdapter {

    public CommunityAdapter(Context context, List<ListItem> items, AdvertiseHeaderHolder presenter) {
        super(context, items, presenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not matched below, and that null is what the method
        // returns.
        ItemViewHolder viewHolder = null;
        // Divider and space holders are built from the context alone; the other holders inflate
        // into parent using the inflater inherited from DataAdapter.
        if (viewType == DividerHolder.TYPE_DIVIDER) {
            viewHolder = DividerHolder.createDividerHolder(context, (ItemPresenter) presenter);
        } else if (viewType == DividerHolder.TYPE_SPACE) {
            viewHolder = DividerHolder.createSpaceHolder(context, (ItemPresenter) presenter);
        } else if (viewType == ViewHolderSection.viewType) {
            viewHolder = ViewHolderSection.create(inflater, parent, (ItemPresenter) presenter);
        } else if (viewType == ViewHolderAdvertise.viewType) {
            viewHolder = ViewHolderAdvertise.create(inflater, parent, (AdvertiseView) presenter);
        } else if (viewType == VHActivity.viewType) {
            viewHolder = VHActivity.create(inflater, parent, (AdvertiseHeaderHolder) presenter);
        } else if (viewType == ViewHolderMore2.viewType) {
            viewHolder = ViewHolderMore2.create(inflater, parent, (ItemPresenter) presenter);
        }
        return viewHolder;
    }
}
