/*
 * Gson-mapped home course list that feeds two RecyclerView levels. getRecyclerViewData builds a
 * header section plus one row carrying this whole object. getRecyclerViewItemData builds one row
 * per course for the nested list. Both results are cached after their first build.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base.SpacingBuilder;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeCourseList;

import java.util.ArrayList;
import java.util.List;

public class SHomeCourseListRes {

    /**
     * Filled from the JSON key "objects".
     */
    @SerializedName("objects")
    public List<SHomeCourse> courseList;

    public transient List<ListItem> dataList;

    public transient List<ListItem> itemDataList;

    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            Resources r = context.getResources();
            ItemStyle style = new SpacingBuilder();
            // -2 is the Android WRAP_CONTENT layout value.
            style.height = -2;
            style.paddingTop = r.getDimensionPixelSize(R.dimen.activity_padding_15);
            // Top and bottom padding are equal.
            style.paddingBottom = style.paddingTop;
            style.paddingRight = r.getDimensionPixelSize(R.dimen.activity_padding_10);
            style.textColor = r.getColor(R.color.text_C1);
            style.textSize = r.getDimensionPixelSize(R.dimen.text_T5);
            dataList.add(new SectionModel("家长学堂").setMoreVisible(true).setClickable(true).setBottomLineVisible(false).toItem().setPresenter(style));
            // This trims the field itself. With 5 courses, courseList becomes the first 2. If
            // getRecyclerViewItemData runs after this, it shows 2 rows. If it runs first, it
            // caches all 5.
            if (courseList != null && courseList.size() > 2) {
                courseList = courseList.subList(0, 2);
            }
            // Passes this object rather than the list, so the view holder reads the trimmed
            // courseList.
            dataList.add(DefaultListItem.ofTypeAndData(VHHomeCourseList.VIEW_TYPE, SHomeCourseListRes.this));

        }
        return dataList;
    }

    public List<ListItem> getRecyclerViewItemData(Context context) {
        if (itemDataList == null) {
            itemDataList = new ArrayList<>();
            if (courseList != null && courseList.size() > 0) {
                for (SHomeCourse course : courseList) {
                    // Each course is wrapped in a row of the nested view-holder type; an empty or
                    // null list gives no rows.
                    itemDataList.add(DefaultListItem.ofTypeAndData(VHHomeCourseList.ViewHolderCourse.VIEW_TYPE, course));
                }
            }
        }
        return itemDataList;
    }
}
