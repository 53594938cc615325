/*
 * Builds and caches the flat list of recycler rows for a community response read by Gson: a
 * leading space, the mylist section, a space if that section has entries, then the reclist
 * section. The two sections are tagged with type 1 and 2 and share one line divider. A second
 * cached list holds the mylist entries from the twenty-first on. Both caches are transient, so
 * Gson ignores them, and each is built only on its first call.
 */
package com.zentania.android.home.pojo;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.community.ViewHolderBang;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

public class SCommunityBangRes {

    public String orgforum;
    @SerializedName("mylist")
    public SCommunityBangArray myBang;          // 我的bang
    @SerializedName("reclist")
    public SCommunityBangArray recommendBang;   // 推荐的bang

    // 缓存数据
    transient List<ListItem> dataList;
    transient List<ListItem> myHiddenBangList;

    public List<ListItem> getRecyclerViewData(Context context) {
        // Later calls return the cached list, so changes to myBang or recommendBang after the
        // first call do not show.
        if (dataList != null) {
            return dataList;
        }

        dataList = new ArrayList<>();
        Resources resources = context.getResources();
        DefaultListItem space = DividerHolder.createPlainSpace(resources);
        DefaultListItem divider = DividerHolder.createLineDivider(resources);
        dataList.add(space);

        // 我的BANG
        if (myBang != null) {
            // Type and divider are set on the section before its rows are built.
            myBang.type = 1;
            myBang.dividerData = divider;
            dataList.addAll(myBang.getRecyclerViewData(context));
            // The gap is added only when mylist has at least one entry, so an empty section leaves
            // no space before the recommendations.
            if (myBang.list != null && myBang.list.size() > 0) {
                // 分隔符
                dataList.add(space);
            }
        }
        // 推荐的BANG
        if (recommendBang != null) {
            recommendBang.type = 2;
            recommendBang.dividerData = divider;
            dataList.addAll(recommendBang.getRecyclerViewData(context));
        }
        return dataList;
    }

    public List<ListItem> getMyHiddenBangList(Context context) {
        if (myHiddenBangList == null) {
            myHiddenBangList = new ArrayList<>();

            // 我的BANG：第20个之后的部分
            if (myBang != null && myBang.list != null && myBang.list.size() > 20) {
                DefaultListItem divider = DividerHolder.createLineDivider(context.getResources());
                for (SCommunityBang bang : myBang.list.subList(
                        20, myBang.list.size())) {
                    bang.type = 1;
                    myHiddenBangList.add(DefaultListItem.ofTypeAndData(
                            ViewHolderBang.viewType, bang));
                    if (divider != null) {
                        myHiddenBangList.add(divider);
                    }
                }
                // 移除末尾的divider
                myHiddenBangList.remove(myHiddenBangList.size() - 1);
            }

        }
        return myHiddenBangList;
    }
}
