/*
 * Turns grouped entrance-exam entries into list rows, building the list once and returning the
 * same instance on later calls. Each non-empty inner list becomes one row, handled as a whole
 * group by the entrance view holder and followed by a line divider.
 */
package com.zentania.android.home.model;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.R;
import com.weltario.bang.model.Result;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.viewholder.ViewHolderCollegeEntrance;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;

import java.util.ArrayList;
import java.util.List;

public class CollegeEntranceResult extends Result {
    public List<List<CollegeEntranceInfo>> list;

    /**
     * Transient, so Gson skips it; it is filled lazily and never reflects later changes to list.
     */
    protected transient List<ListItem> dataList;

    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            Resources resources = context.getResources();
            if (list != null && list.size() > 0) {
                for (List<CollegeEntranceInfo> infoList : list) {
                    if (infoList != null && infoList.size() > 0) {
                        dataList.add(DefaultListItem.ofTypeAndData(ViewHolderCollegeEntrance.TYPE_COLLEGE_ENTRANCE, infoList));
                        dataList.add(DividerHolder.createLineDivider(resources));
                    }
                }
                // The header and trailing space are added only when some group produced rows. For
                // example, three groups with one empty give a header, two rows, two dividers and a
                // space, six items in all.
                if (dataList.size() > 0) {
                    SectionModel section = new SectionModel("高考资讯");
                    section.iconRes = R.drawable.gao_kao_logo;
                    // linkType holds this class's simple name, "CollegeEntranceResult".
                    section.linkType = CollegeEntranceResult.class.getSimpleName();
                    dataList.add(0, section.toItem());
                    dataList.add(DividerHolder.createPlainSpace(context.getResources()));
                }
            }
        }

        return dataList;
    }

    public static class CollegeEntranceInfo {
        public String id;
        public String title;
        public String image;
        public String ctime;
        public String cid;
        public String cpath;
        public String onpic;
        public String name;
    }
}
