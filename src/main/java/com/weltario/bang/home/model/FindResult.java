/*
 * Parses the "objects" list of find items and turns it into RecyclerView rows for the home screen.
 * getRecyclerViewData builds the rows once, reports each item to an optional presenter, and caches
 * the result. Each item's uri is mapped to a FindItemAction through a lookup table filled once
 * from the enum values. Unmatched or absent uris fall back to UNKNOWN.
 */
package com.weltario.bang.home.model;

import android.content.Context;

import com.weltario.bang.model.RestGetResult;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomePresenter2;
import com.zentania.android.home.main.viewholder.ViewHolderHelper;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindResult extends RestGetResult {

    @SerializedName("objects")
    public List<FindItem> list;

    /**
     * Transient, so Gson neither fills nor writes it; it only caches rows derived from list.
     */
    public transient List<ListItem> dataList;
    /**
     * Set by the caller before getRecyclerViewData if each item should be reported to it; left
     * null, the reporting step is skipped.
     */
    public transient HomePresenter2 homeFragmentPresenter;

    /**
     * 适配RecyclerView的数据封装
     */
    public List<ListItem> getRecyclerViewData(Context mContext) {
        // Rows are built on the first call only; later changes to list are not reflected until
        // dataList is cleared. A null or empty list caches an empty row list.
        if (dataList == null) {
            dataList = new ArrayList<ListItem>();
            if (list != null && list.size() > 0) {
                // The section header is fixed text with its more link hidden and clicks disabled.
                SectionModel sm = new SectionModel("升学助手");
                sm.moreVisible = false;
                sm.clickable = false;
                dataList.add(sm.toItem());

                // Every item is passed to the presenter in list order before any item rows are
                // added.
                if (homeFragmentPresenter != null) {
                    for (FindItem item : list) {
                        homeFragmentPresenter.onFindItemSelected(item);
                    }
                }

                // The whole list goes into a single helper row rather than one row per item, so
                // three rows result in total: header, helper and spacer.
                dataList.add(DefaultListItem.ofTypeAndData(ViewHolderHelper.TYPE_HELPER, list));
                dataList.add(DividerHolder.createPlainSpace(mContext.getResources()));
            }
        }
        return dataList;
    }

    /**
     * 发现动作类型
     *
     */
    public enum FindItemAction {
        //未知
        UNKNOWN(""),
        //论坛模块
        FORUM("com.weltario.bang.forum"),
        //热帖模块
        HOT_THREAD("com.weltario.bang.hotthread"),
        //提醒模块
        REMIND("com.weltario.bang.remind"),
        THREAD("com.weltario.bang.thread"),
        //签到模块
        SIGN_IN("com.weltario.bang.signin"),
        //班群模块
        GROUPS("com.weltario.bang.groupchat"),
        //直播老师模块
        LIVE_TEACH_GROUP_LIST("com.bang.teacherchat"),
        TODAY_READS("com.weltario.bang.today_reads"),
        //活动模块
        ACTIVITY("com.weltario.activity"),
        //吐槽模块
        ANONYMOUS("com.weltario.anonymous"),
        //校内信息流
        SCHOOL_FEED("com.weltario.bang.school");

        /**
         * Filled once in the static block below from the enum values' action strings, so lookups
         * cost one hash probe.
         */
        private static final Map<String, FindItemAction> maps = new HashMap();

        static {
            // Each constant's action string is a key; a duplicated string would leave only the
            // later constant reachable.
            for (FindItemAction action : FindItemAction.values()) {
                maps.put(action.action, action);
            }
        }

        private String action;

        FindItemAction(String action) {
            this.action = action;
        }

        public static FindItemAction getAction(String action) {
            // A null or unknown string returns UNKNOWN, and so does the empty string, since that
            // is UNKNOWN's own key; "com.weltario.bang.forum" returns FORUM.
            return maps.containsKey(action) ? maps.get(action) : UNKNOWN;
        }

    }

    /**
     * 发现单元格
     *
     */
    public static class FindItem {

        public int id;
        public String name;
        public int group;
        @SerializedName("app_type")
        public int type;
        @SerializedName("icon")
        public String iconUrl;
        @SerializedName("is_new")
        public boolean isNew;
        @SerializedName("is_ready")
        public boolean isReady;
        public String uri;

        public boolean isShowRedDot;
        public String resource_uri;

        @SerializedName("descr")
        public String summary;
        @SerializedName("can_webview_nav")
        public boolean isShowWebNav;
        @SerializedName("last_stamp")
        public long lastStamp;
        public String unique;

        /**
         * Derived from uri on each call, not stored; a uri outside the enum gives UNKNOWN.
         */
        public FindItemAction getNativeActionType() {
            return FindItemAction.getAction(uri);
        }
    }

    /**
     * 常量
     */
    public final static String TODAY_RECOMMEND = "today_recommend";
    public final static String EVERYDAY_KNOWLEDGE = "everyday_knowledge";
    public final static String CUPGAME = "cupgame";
    public final static String CLOSE = "close";
}
