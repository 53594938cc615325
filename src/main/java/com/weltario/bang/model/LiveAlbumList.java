/*
 * Page of live-course albums with limit/offset paging meta; the field names match the JSON keys
 * directly.
 */
package com.weltario.bang.model;

import java.util.List;

public class LiveAlbumList {

    public Meta meta;
    public List<LiveAlbumItem> objects;

    public static class LiveAlbumItem {

        /**
         * 直播课所属人的background图
         */
        public String icon;

        /**
         * 直播课内容
         */
        public String descr;
        public String payment_mode;
        public String name;
        public boolean need_buy;
        public double lat;
        public boolean is_show_level;
        public int max_users;

        public long id;
        public boolean status;
        public String address;
        public int price;
        /**
         * 直播课名
         */
        public String natural_name;
        public double lon;
        public int role;
        /**
         * A long here, unlike the String room_name in the image-text history entries.
         */
        public long room_name;
        public int current_users;
        public int room_type;
        public boolean joined;
        public String create_time;


    }

    /**
     * Local paging meta with only limit and offset, separate from RestGetResult.Meta.
     */
    public static class Meta {

        public int limit;
        public int offset;
    }

}
