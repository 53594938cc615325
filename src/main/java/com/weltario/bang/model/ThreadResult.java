/*
 * Models a thread-list response, where Gson maps the JSON key res onto a ThreadList holding the
 * threads, an Ad, permission text and Auths. Its four builder methods turn the same thread list
 * into item lists for different list components. getRecyclerViewData adds the Thread objects
 * themselves, the two collect builders wrap each thread in a ThreadItem, and getDataRecyclerView
 * wraps each one through DefaultListItem.ofData.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.component.ThreadCollectListComponent;
import com.zentania.android.component.ThreadCollectSearchComponent;
import com.zentania.android.recyclerview.items.ThreadItem;
import com.zentania.android.ui.search.component.SearchResultViews;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：通过版面ID返回主题列表
 */

public class ThreadResult extends Result {
    @SerializedName("res")
    public ThreadList result;


    public static class ThreadList extends ArrayResult {
        public Ad ad;
        public List<Thread> list;
        public String admPermission;
        public Auths auths;

        /**
         * Returns a new list holding the Thread objects themselves in order; a null or empty list
         * gives an empty result, never null.
         */
        public List<SearchResultViews.ThreadListItem> getRecyclerViewData() {
            List<SearchResultViews.ThreadListItem> listData = new ArrayList<>();
            if (list != null && list.size()>0) {
                listData.addAll(list);
            }
            return listData;
        }

        /**
         * Wraps each thread in a new ThreadItem whose thread field points at it; list is iterated
         * without a null check, so it must be set before this is called.
         */
        public List<ThreadCollectListComponent.ThreadCollectItem> getCollectRecyclerViewData() {
            List<ThreadCollectListComponent.ThreadCollectItem> listData = new ArrayList<>();
            ThreadItem item = null;
            for (Thread t : this.list) {
                item = new ThreadItem();
                item.thread = t;
                listData.add(item);
            }
            return listData;
        }
		/**
		 * Same wrapping as getCollectRecyclerViewData, but typed for
		 * ThreadCollectSearchComponent's item type; list must be non-null here too.
		 */
		public List<ThreadCollectSearchComponent.ThreadCollectItem> getSearchCollectRecyclerViewData() {
            List<ThreadCollectSearchComponent.ThreadCollectItem> listData = new ArrayList<>();
            ThreadItem item = null;
            for (Thread t : this.list) {
                item = new ThreadItem();
                item.thread = t;
                listData.add(item);
            }
            return listData;
        }


        /**
         * Wraps each thread with DefaultListItem.ofData, keeping order; a null or empty list
         * yields an empty list rather than null.
         */
        public List<ListItem> getDataRecyclerView() {
            List<ListItem> ds = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (Thread t : list) {
                    ds.add(DefaultListItem.ofData(t));
                }
            }
            return ds;
        }
    }

    /**
     * Ad entry attached to a thread list; Gson fills threadId from the JSON key tid.
     */
    public static class Ad {
        public int id;
        public int type;
        @SerializedName("tid")
        public long threadId;
        public String image;
        public String url;
    }
}
