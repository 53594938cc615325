/*
 * Holds one page of feed data, a Meta block plus a list of FeedItem entries, and turns it into
 * recycler view rows. It builds the rows once and caches them: a section header, then each item
 * followed by a shared line divider, or a single empty-feed row when there are no items and the
 * current user qualifies. addAll merges a later page into this one and drops the cached rows so
 * the next getRecyclerViewData call rebuilds them. Each FeedItem picks its own row view type from
 * its object's type string.
 */
package com.zentania.android.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.model.UserItem;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.feed.EmptyFeedHolder;
import com.zentania.android.home.main.feed.VHFeedAlbum;
import com.zentania.android.home.main.feed.VHFeedNews;
import com.zentania.android.home.main.feed.VHFeedReview;
import com.zentania.android.home.main.feed.VHFeedThread;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedResult {
    public Meta meta;
    public List<FeedItem> objects;

    /**
     * Cached rows, where null means the next getRecyclerViewData call must rebuild them.
     */
    protected transient List<ListItem> dataList;
    public transient List<String> upgradeList;
    public transient boolean isShowFeedEmpty;
    public transient int feedType;

    /**
     * Returns the same list until addAll resets it, and an empty list when meta or objects is
     * null. Two items give five rows: header, item, divider, item, divider.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            // One divider instance is reused after every item.
            ListItem divider = DividerHolder.createLineDivider(context.getResources());
            if (meta != null && objects != null) {
                if (objects.size() > 0) {
                    for (FeedItem info : objects) {
                        dataList.add(info.getRecyclerViewData(context));
                        dataList.add(divider);
                    }
                } else {
                    UserItem user = BangApplication.getInstance().getCurrentUser();
                    // The empty-feed row needs all three conditions: jzbsite equal to 1, the
                    // user's grade listed in upgradeList, and a followed school. upgradeList must
                    // be set before an empty page reaches this branch.
                    if (user.jzbsite == 1 && upgradeList.contains(user.grade) && meta.has_followed_school) {
                        isShowFeedEmpty = true;
                        dataList.add(DefaultListItem.ofType(EmptyFeedHolder.viewType));
                    }
                }
                // The header is added only when there are rows, so an empty page that fails the
                // checks above yields an empty list.
                if (dataList.size() > 0) {
                    // Falls back to the fixed default title when meta.title is null or empty.
                    SectionModel section = new SectionModel(TextUtils.isEmpty(meta.title) ? "目标学校" : meta.title);
                    section.linkType = FeedResult.class.getSimpleName();
                    dataList.add(0, section.toItem());
                }
            }
        }

        return dataList;
    }

    public void addAll(FeedResult value) {
        // A null value or a value with a null or empty feed list is ignored; anything else
        // merges.
        if (value == null || value.objects == null || value.objects.size() <= 0) {
            //nothing
        } else {
            // The newer page's meta replaces this one, so has_more and offset follow the latest
            // page.
            meta = value.meta;
            if (objects == null) {
                // Adopts the incoming list object itself rather than a new list.
                objects = value.objects;
            } else {
                objects.addAll(value.objects);
            }
            // dataList must already have been built before a merge. Clearing it also empties the
            // list previously handed to callers.
            dataList.clear();
            dataList = null;
        }
    }


    public static class Meta {
        public int id;
        public String title;
        public int type;
        public int offset;
        public int limit;
        public boolean has_followed_school;
        public boolean has_more;
    }

    public static class Target {
        public int a;
    }

    public static class Object {
        public int id;
        public String type;
        public String create_time;
        public String publish_date;
        public String update_time;
        public String title;
        public String summary;
        public String author;
        public int author_id;
        public int likes;
        public int comments;
        public int replies;
        public String image;
        public int image_id;
        public int width;
        public int height;
        public int thread_id;
        public int post_id;
        public int level;
    }

    public static class Actor {
        public int id;
        public String icon;
        public String name;
        public String type;
    }

    public static class FeedItem {
        public int id;
        public Actor actor;
        public String action;
        public String create_time;
        public Object object;
        public Target target;

        /**
         * Filled once by the static block below.
         */
        public static Map<String, Integer> sTypeMap = new HashMap<>();

        static {
            sTypeMap.put("review", VHFeedReview.viewType);
            sTypeMap.put("news", VHFeedNews.viewType);
            sTypeMap.put("thread", VHFeedThread.viewType);
            sTypeMap.put("album", VHFeedAlbum.viewType);
        }

        /**
         * object must be non-null. For example, type "news" gives VHFeedNews.viewType, and any
         * unmapped type gives VHFeedThread.viewType.
         */
        public ListItem getRecyclerViewData(Context context) {
            int viewType = VHFeedThread.viewType;
            if (sTypeMap.containsKey(object.type)) {
                viewType = sTypeMap.get(object.type);
            }

            return DefaultListItem.ofTypeAndData(viewType, this);
        }
    }

}
