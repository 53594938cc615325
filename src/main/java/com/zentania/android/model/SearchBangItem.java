/*
 * Parses the bang search response, whose list sits under the JSON key res, and turns that list
 * into rows for the search screen.
 */
package com.zentania.android.model;

import com.google.gson.annotations.SerializedName;
import com.weltario.bang.model.ArrayResult;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.Result;
import com.zentania.android.ui.search.component.BangSearchViews;
import com.zentania.android.ui.search.data.BangSearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索帮的接口结果：res.list为帮列表
 */
public class SearchBangItem extends Result {

    @SerializedName("res")
    public BangList result;

    public static class BangList extends ArrayResult {
        public List<Bang> list;

        /**
         * Each bang wrapped as a search result row, in list order; empty when there is none.
         */
        public List<BangSearchViews.BangSearchItem> getBangData() {
            List<BangSearchViews.BangSearchItem> items = new ArrayList<>();
            // A missing list yields an empty result rather than null, so callers can iterate
            // without a check.
            if (list != null) {
                for (Bang bang : list) {
                    BangSearchData data = new BangSearchData();
                    // The row holds the same Bang object, not a copy.
                    data.bangData = bang;
                    items.add(data);
                }
            }
            return items;
        }
    }
}
