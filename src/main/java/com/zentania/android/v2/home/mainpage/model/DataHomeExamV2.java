/*
 * Home-page exam card data: the exam fields read by the exam-series row, plus a list conversion
 * that tags this object with VHHomeExamSeries.TYPE_EXAM_SERIES so the adapter picks that holder.
 */
package com.zentania.android.v2.home.mainpage.model;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeExamSeries;

public class DataHomeExamV2 extends DataExamData {

    public int examCount;
    public String examUrl;
    public String examSubtitle;
    public String examTitle;
    public String examCover;
    public boolean examFinished;

    @Override
    public DefaultListItem toListItem() {
        return DefaultListItem.ofTypeAndData(VHHomeExamSeries.TYPE_EXAM_SERIES, this);
    }

    /**
     * Kind codes for an exam entry; neither is read in this class.
     */
    public static final int TYPE_SERIES = 1;
    public static final int TYPE_SINGLE = 2;
}
