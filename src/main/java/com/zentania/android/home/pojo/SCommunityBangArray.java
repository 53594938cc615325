/*
 * Builds list rows for one forum group, either the followed forums or the recommended ones,
 * depending on type. Followed forums get a title showing the total and are capped at 20 rows plus
 * an expand row. Recommended forums always get a header with a more link, and they show an
 * empty-state row when the list is empty.
 */
package com.zentania.android.home.pojo;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.R;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.community.ViewHolderBang;
import com.zentania.android.recyclerview.empty.EmptyDataBuilder;
import com.zentania.android.recyclerview.empty.ViewHolderEmpty;
import com.zentania.android.recyclerview.expand.ExpandItemFactory;
import com.zentania.android.recyclerview.section_pro.SectionModel;

import java.util.ArrayList;
import java.util.List;

public class SCommunityBangArray {

    public List<SCommunityBang> list;
    public int total;
    public transient int type;

    public static final int TYPE_MY_BANG = 1;
    public static final int TYPE_RECOMMEND_BANG = 2;

    /**
     * When null, no divider rows are inserted at all.
     */
    transient ListItem dividerData;

    public List<ListItem> getRecyclerViewData(Context context) {
        List<ListItem> result = new ArrayList<>();
        Resources resources = context.getResources();
        if (type == TYPE_RECOMMEND_BANG) {
            SectionModel sectionModel = SectionModel.createWithMoreText(resources, R.string.recommend_bang_title,
                    R.string.bang_all);
            result.add(sectionModel.toItem());
        }
        if (list != null && list.size() > 0) {
            if (type == TYPE_MY_BANG) {
                // Uses total from the response, not the list size.
                result.add(SectionModel.createTitleOnly(resources.getString(R.string.my_bang, total)));
            }
            int i = 0;
            for (SCommunityBang item : list) {
                i++;
                // The cap applies only to followed forums, and the loop stops at the 21st.
                if (i <= 20 || type != TYPE_MY_BANG) {
                    item.type = type;
                    result.add(DefaultListItem.ofTypeAndData(ViewHolderBang.viewType, item));
                    if (dividerData != null) {
                        result.add(dividerData);
                    }
                } else {
                    break;
                }
            }
            // When an expand row is added, the last divider stays above it. Otherwise the trailing
            // divider is removed. For example, recommended forums with three entries give [header,
            // b1, d, b2, d, b3, d], which becomes six items.
            if (list.size() > 20 && type == TYPE_MY_BANG) {
                result.add(ExpandItemFactory.of(false));
            } else {
                if (dividerData != null && result.size() > 1) {
                    result.remove(result.size() - 1);
                }
            }
        } else {
            if (type == TYPE_RECOMMEND_BANG) {
                result.add(createEmptyData(resources));
            }
        }
        return result;
    }

    public static DefaultListItem createEmptyData(Resources res) {
        EmptyDataBuilder builder = new EmptyDataBuilder(R.drawable.tips_no_recommend_bang);
        builder.textRes = R.string.tips_no_recommend_bang;
        return new DefaultListItem(ViewHolderEmpty.TYPE_EMPTY, builder);
    }
}
