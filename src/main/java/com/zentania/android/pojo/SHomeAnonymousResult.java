/*
 * Paged "objects" response of anonymous identities. Only the first entry is shown, as one row
 * followed by a spacing divider.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.ListDataProvider;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

public class SHomeAnonymousResult extends BaseMetaResult implements ListDataProvider {

    @SerializedName("objects")
    public List<SHomeAnonymous> list;


    protected transient List<ListItem> dataList;

    /**
     * The first entry, or null for an absent or empty list.
     */
    public SHomeAnonymous getAnonymous() {
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<ListItem> getRecyclerViewData(Context context) {
        // Built once and cached. An empty response caches an empty list.
        if (dataList == null) {
            dataList = new ArrayList<>();
            SHomeAnonymous anonymous = getAnonymous();
            if (anonymous != null) {
                // Set before the row is built so the holder receives the flagged object.
                anonymous.isRefresh = true;
                Resources resources = context.getResources();
                dataList.add(anonymous.build());
                // A plain spacer follows the anonymous row.
                dataList.add(DividerHolder.createPlainSpace(resources));
            }
        }
        return dataList;
    }
}
