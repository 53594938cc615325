/*
 * Turns three optional public fields into the flat row list for the list screen: an advertisement
 * banner followed by a spacer, a grid-scroll row of find items, then the community rows. Callers
 * fill the fields, then call buildItems. It clears and refills one list, so a list returned
 * earlier is overwritten by the next call.
 */
package com.zentania.android.v2.home.higherschool.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.BangApplication;
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseData;
import com.zentania.android.v2.home.higherschool.viewholder.VHGridScroll;

import java.util.ArrayList;
import java.util.List;

public class HigherSchoolDataBuilder {
    public SCommunityBangResult communityBangResult;
    public List<Advertise> advertises;
    public List<FindResult.FindItem> findItems;
    private List<ListItem> items = new ArrayList<ListItem>();


    public List<ListItem> buildItems(final Context context) {
        items.clear();
        Resources resources = context.getResources();
        DividerHolder.createLineDivider(resources);
        DefaultListItem space = DividerHolder.createPlainSpace(resources);
        // Null or empty sections are skipped, e.g. with only findItems set the result is a single
        // row.
        if (advertises != null && advertises.size() > 0) {
            items.add(AdvertiseData.create(2016, advertises, false));
            items.add(space);
        }
        if (findItems != null && findItems.size() > 0) {
            // The whole findItems list is carried by one row rather than one row per item.
            items.add(DefaultListItem.ofTypeAndData(VHGridScroll.VIEW_TYPE, findItems));
        }
        if (communityBangResult != null) {
            // Each build also saves the community result as JSON through AppPreferences, before
            // its rows are added.
            String data = BangApplication.getInstance().getGson().toJson(communityBangResult, SCommunityBangResult.class);
            AppPreferences.getInstance(context).setBangForumData(data);
            items.addAll(communityBangResult.getRecyclerViewData(context));
        }
        return items;
    }

}
