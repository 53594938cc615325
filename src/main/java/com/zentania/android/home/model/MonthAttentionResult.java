/*
 * Turns the monthly attention response into cached list rows: a title section, one row per column
 * with line dividers between them, and a trailing space. The list is built on the first call and
 * reused after that, and gaAction is stamped onto every column.
 */
package com.zentania.android.home.model;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.viewholder.VHMonthAttention;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;

import java.util.ArrayList;
import java.util.List;

public class MonthAttentionResult extends Result {

    @SerializedName("res")
    public MonthAttention attention;
    public transient List<ListItem> dataList;

    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            Resources resources=context.getResources();
            // One divider instance is reused between every pair of rows.
            DefaultListItem listLineItem = DividerHolder.createLineDivider(resources);
            if (this.attention != null ) {
                if(this.attention.list!= null && this.attention.list.size()>0){
                    for (ColumnAttention columnAttention : this.attention.list) {
                        // Overwrites any value from the response, for every column.
                        columnAttention.gaAction = "热点栏目";
                        dataList.add(DefaultListItem.ofTypeAndData(VHMonthAttention.viewType, columnAttention));
                        DefaultListItem divider =  listLineItem;
                        dataList.add(divider);
                    }
                }
            }
            // Non-empty here means at least one column was added. For example, two columns give
            // [c1, line, c2, line], and the steps below turn that into [header, c1, line, c2,
            // space].
            if (dataList.size() > 0) {
                // remove last line
                dataList.remove(dataList.size() - 1);
                SectionModel sectionModel = new SectionModel<>("热点栏目");
                // The section carries its owning class name as linkType and shows neither a more
                // link nor a click action.
                sectionModel.linkType = MonthAttentionResult.class.getSimpleName();
                sectionModel.moreVisible=false;
                sectionModel.clickable=false;
                dataList.add(0, sectionModel.toItem());
                dataList.add(DividerHolder.createPlainSpace(resources));
            }
        }
        return dataList;
    }

    public static class MonthAttention {
        public String topname;
        public List<ColumnAttention> list;
    }

    public static class ColumnAttention {
        public int id;
        public String title;
        public int type;
        public String tourl;
        public String icon;
        public int ifnew;
        public List<IntroItem> intro;
        public String gaAction;
    }

    public static class IntroItem {
        public String tourl;
        public String title;
    }
}
