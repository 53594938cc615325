/*
 * Builds the flat list of rows for a preschool detail screen by appending to the inherited items
 * list in a fixed order. The order is the school's own rows, a preschool introduction section with
 * styled long text, admission rows, the preschool's evaluation rows, the separate evaluation
 * result rows, and finally the comment rows from the base class. Each group is skipped when its
 * source object is null.
 */
package com.zentania.android.school.detail;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.weltario.bang.R;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SPreschool;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.text.SpannableText;
import com.zentania.android.recyclerview.text.TextStyle;

import java.util.List;

public class PreschoolDetailData extends SchoolDetailDataBase {

    /**
     * Set by the presenter's mapping step when the network result arrives; while it is null, the
     * introduction, admission and preschool evaluation groups are all left out.
     */
    public SPreschool preschool;

    @Override
    public List<ListItem> buildItems(Context context) {
        // The list is cleared rather than replaced, so a caller holding the returned reference
        // sees the rebuilt contents and repeated calls do not duplicate rows.
        items.clear();
        Resources res = context.getResources();

        // One spacer instance is added after both the school group and the introduction group, so
        // the list can hold the same object twice.
        DefaultListItem space = DividerHolder.createPlainSpace(res);
        // school basic info
        if(school != null) {
            items.addAll(school.getDetailItems(context));
            items.add(space);
        }

        if(preschool != null) {
            // info
            DefaultListItem sectionInfo = SectionModel.createWebLink(res.getString(R.string.basic_introduce),
                    preschool.basicInfoUrl).setSecondaryText("基本介绍").toItem();
            items.add(sectionInfo);

            SpannableStringBuilder descLongSpan = preschool.getSchoolBasicIntroduce();
            TextStyle text = TextStyle.createDefault(res);
            text.setInset(res, R.dimen.school_info_padding);
            text.lineSpacing = res.getDimensionPixelSize(R.dimen.activity_padding_10);
            // init maxLines
            text.maxLines = preschool.maxLines;
            text.textSize = res.getDimensionPixelSize(R.dimen.text_T5);
            items.add(SpannableText.ofSpannable(descLongSpan, text));
            items.add(space);
        }

        // admission
        if(preschool != null){
            items.addAll(preschool.getRecyclerViewDataListAdmission(context));
        }

        // evaluation list
        if(preschool != null){
            items.addAll(preschool.getRecyclerViewDataEvaluation(context));
        }

        // evaluation
        if(evaluation != null) {
            items.addAll(evaluation.getRecyclerViewData(context));
        }

        // comment
        items.addAll(buildCommentItems(context));
        // The comment rows come from buildCommentItems, which refills its own separate list on
        // each call.
        return items;
    }

}
