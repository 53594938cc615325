/*
 * Lazily converts an API payload into a shared baseResData through the subclass's toSExamDataRes,
 * then derives filter-menu tabs and RecyclerView rows from it. Each public method calls
 * buildResData first, so callers need no set call order. Rows are cached in dataList. addNextPage
 * merges the next page's raw entries into baseResData.dataList.
 */
package com.zentania.android.pojo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.zentania.android.base2.ListItem;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.tips.TipsData;
import com.zentania.android.widget.dropdownmenu.MenuItem2;
import com.zentania.android.widget.dropdownmenu.MenuTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：不同的api 数据可能不一样，将不一样的抽出来，用不同的子类实现
 */


@SuppressLint("ParcelCreator")
public abstract class SExamDataResultBase extends BaseGetResult {

    /**
     * Row cache filled by getRecyclerViewData; once non-null it is returned unchanged.
     */
    public transient List<ListItem> dataList;

    /**
     * Menu key to its item list; a duplicate key overwrites the earlier entry.
     */
    public transient HashMap<String, List<MenuItem2>> menuHashMap;

    /**
     * Holds one tab per menu that has a default item.
     */
    public transient List<MenuTab> menuTabList;

    /**
     * Filled once by buildResData and read by every other method.
     */
    public transient SExamDataResBase baseResData;

    public abstract SExamDataResBase toSExamDataRes();

    /**
     * 过滤条件菜单，保证multi menu的第一项一定选中
     */
    public void buildMenuData() {
        buildResData();
        // Both collections are recreated, so repeated calls rebuild the menus instead of appending
        // to them.
        menuTabList = new ArrayList<>();
        menuHashMap = new HashMap<>();
        if (baseResData != null && baseResData.menuList != null && baseResData.menuList.size() > 0) {
            for (SExamDataMenu examDataMenu : baseResData.menuList) {
                if (examDataMenu != null) {
                    menuHashMap.put(examDataMenu.key, examDataMenu.getMenuItemList());
                    // A menu with no default still gets its items mapped, but no tab.
                    if (examDataMenu.getDefault() != null) {
                        menuTabList.add(new MenuTab(examDataMenu.key, examDataMenu.getDefault().value));
                    }
                }
            }
        }
    }

    public void buildResData() {
        // A null result from toSExamDataRes leaves this null, so the conversion is retried on the
        // next call.
        if (baseResData == null) {
            baseResData = toSExamDataRes();
        }
    }

    public List<ListItem> getRecyclerViewData(Context context, int page) {
        buildResData();
        if (dataList == null) {
            dataList = new ArrayList<>();

            if (baseResData != null && baseResData.dataList != null && baseResData.dataList.size() > 0) {
                // 仅第一页显示说明内容
                if (!TextUtils.isEmpty(baseResData.intro) && page == 0) {
                    ItemStyle tipsStyle = new ItemStyle();
                    tipsStyle.backgroundColor = context.getResources().getColor(R.color.tab_layout);
                    dataList.add(TipsData.of(baseResData.intro).toItem().setPresenter(tipsStyle));
                }
                for (DataExamData examData : baseResData.dataList) {
                    if (examData != null) {
                        // Each non-null entry becomes one row after the optional tip.
                        dataList.add(examData.toListItem());
                    }
                }
            }
        }
        return dataList;
    }

    public void addNextPage(Context context, SExamDataResultBase nextPageResult) {
        buildResData();
        if (nextPageResult != null) nextPageResult.buildResData();
        // Merges only when both pages have non-empty lists, so an empty current page never takes
        // the next page's entries.
        if (nextPageResult != null && nextPageResult.baseResData != null && nextPageResult.baseResData.dataList != null &&
                nextPageResult.baseResData.dataList.size() > 0 && this.baseResData != null && this.baseResData.dataList != null
                && this.baseResData.dataList.size() > 0) {
            this.baseResData.dataList.addAll(nextPageResult.baseResData.dataList);
        }
    }
}
