/*
 * Holds the parsed list of adverts from the "ads" key and two parallel forms of one advert. One
 * form extends the thread model, the other extends a post item built from a ThreadPost and a type.
 * Each form has the same thirteen advert fields and a method that copies all of them from the
 * other form, so an advert can be moved between the two lists. A field added to one class must be
 * added to the other and to both copy methods, or it will be dropped when converting.
 */
package com.weltario.bang.home.dao;

import com.weltario.bang.thread.bean.ThreadPost;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThreadAdvertDao {

    /**
     * Initialised to an empty list, so it stays non-null when the response has no "ads" key.
     */
    @SerializedName("ads")
    public List<AdvertItem> itemList = new ArrayList<AdvertItem>();

    /**
     * Advert as a thread entry; the fields here are the advert's own, in addition to whatever the
     * thread model inherits.
     */
    public static class AdvertItem extends com.weltario.bang.model.Thread {

        public long ad_id;
        public String title;
        public long user_id;
        public String user_name;
        public boolean is_in_thread;
        public boolean is_out_thread;
        public int uri_type;
        public int order;
        public String uri;
        public long start_time;
        public long end_time;
        public long create_time;
        public long update_time;

        /**
         * Copies only the thirteen advert fields; inherited thread fields are left as they were.
         * The argument must not be null.
         */
        public void convertFromAdvertItemInside(AdvertItemInside advertItemInside) {
            this.ad_id = advertItemInside.ad_id;
            this.title = advertItemInside.title;
            this.user_id = advertItemInside.user_id;
            this.user_name = advertItemInside.user_name;
            this.is_in_thread = advertItemInside.is_in_thread;
            this.is_out_thread = advertItemInside.is_out_thread;
            this.uri_type = advertItemInside.uri_type;
            this.order = advertItemInside.order;
            this.uri = advertItemInside.uri;
            this.start_time = advertItemInside.start_time;
            this.end_time = advertItemInside.end_time;
            this.create_time = advertItemInside.create_time;
            this.update_time = advertItemInside.update_time;
        }
    }

    /**
     * Advert as a post item; unlike AdvertItem it has no no-argument constructor, so it needs a
     * ThreadPost and a post item type to be built.
     */
    public static class AdvertItemInside extends ThreadPost.BasePostItem {

        public long ad_id;
        public String title;
        public long user_id;
        public String user_name;
        public boolean is_in_thread;
        public boolean is_out_thread;
        public int uri_type;
        public int order;
        public String uri;
        public long start_time;
        public long end_time;
        public long create_time;
        public long update_time;

        /**
         * Passes the owning post and its item type straight to the base post item.
         */
        public AdvertItemInside(ThreadPost item, ThreadPost.PostItemType type) {
            super(item, type);
        }

        /**
         * Inverse of convertFromAdvertItemInside, copying the same thirteen fields the other way;
         * inherited post item fields are untouched.
         */
        public void convertFromAdvertItem(AdvertItem advertItem) {
            this.ad_id = advertItem.ad_id;
            this.title = advertItem.title;
            this.user_id = advertItem.user_id;
            this.user_name = advertItem.user_name;
            this.is_in_thread = advertItem.is_in_thread;
            this.is_out_thread = advertItem.is_out_thread;
            this.uri_type = advertItem.uri_type;
            this.order = advertItem.order;
            this.uri = advertItem.uri;
            this.start_time = advertItem.start_time;
            this.end_time = advertItem.end_time;
            this.create_time = advertItem.create_time;
            this.update_time = advertItem.update_time;
        }
    }
}
