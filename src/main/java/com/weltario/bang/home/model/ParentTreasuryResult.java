/*
 * Response model for a list under "res" of treasury items, each with an id, name, word, icon and
 * URL.
 */
package com.weltario.bang.home.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParentTreasuryResult extends Result {

    @SerializedName("res")
    public List<ParentTreasuryItem> list;

    public static class ParentTreasuryItem {
        public String id;
        public String name;
        public String word;
        public String icon;
        public String url;
    }
}
