/*
 * Collects the home page's section results and flattens them into one ordered list of rows for the
 * home adapter. Callers fill the public fields and pick one exam source through setExamSeries or
 * setExamData, then call buildItems, which adds each non-null section in a fixed order with
 * divider and spacer rows between them. The same list instance is cleared and refilled on every
 * call.
 */
package com.zentania.android.v2.home.mainpage.model;

import android.content.Context;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.examdata.DataExamSeries;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.SHomeAnonymousResult;
import com.zentania.android.pojo.SHomeCourseListRes;
import com.zentania.android.pojo.SHomeTopicRes;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.v2.home.mainpage.viewholder.VHEverydayRead;
import com.zentania.android.v2.home.mainpage.viewholder.VHTrumpet;

import java.util.ArrayList;
import java.util.List;

public class HomePageData {

    private DataExamData examData;
    /**
     * Each setter clears the other field, so after a setter call at most one of these is set.
     */
    private DataExamSeries examSeries; //如果不为空，优先显示examSeries

    private List<ListItem> items = new ArrayList<>();

    /**
     * Returns the shared items list, so a caller still holding an earlier result sees it replaced
     * by this call.
     */
    public List<ListItem> buildItems(Context context) {
        items.clear();

        // The same two divider objects are reused for every separator slot, so plainSpace can
        // appear several times in one list.
        DefaultListItem lineDivider = DividerHolder.createLineDivider(context.getResources());
        DefaultListItem plainSpace = DividerHolder.createPlainSpace(context.getResources());

        if(trumpet != null) {
            items.add(DefaultListItem.ofTypeAndData(VHTrumpet.TYPE_TRUMPET, trumpet));
        }

        if(advertiseResult != null) {
            // The advertise result is edited in place before it builds its rows, so these settings
            // persist on that object.
            advertiseResult.isShowTitle = true;
            advertiseResult.type = 2017;
            items.addAll(advertiseResult.getRecyclerViewData(context));
        }

        boolean hasTopics = false;
        if(topicResult != null) {
            items.addAll(topicResult.getRecyclerViewData(context));
            hasTopics = true;
        }

        // Example: topics and an exam series give topics, line divider, exam row, spacer; topics
        // alone give topics then spacer; an exam alone gets no line divider.
        boolean showDivider = false;

        //如果有试卷数据
        if(examSeries != null) {
            if(hasTopics) items.add(lineDivider);
            items.add(examSeries.toHomeExam().toListItem());
            showDivider = true;
        } else if (examData != null) {
            if(hasTopics) items.add(lineDivider);
            items.add(examData.toHomeExam().toListItem());
            showDivider = true;
        } else {
            showDivider = hasTopics;
        }

        if(showDivider) {
            items.add(plainSpace);
        }

        if(anonymousResult != null) {
            items.addAll(anonymousResult.getRecyclerViewData(context));
        }

        if(labelGroups != null) {
            items.add(labelGroups.toItem());
            items.add(plainSpace);
        }

        if(courseListResult != null) {
            items.addAll(courseListResult.getRecyclerViewData(context));
            items.add(plainSpace);
        }

        if(everydayRead != null) {
            items.add(DefaultListItem.ofTypeAndData(VHEverydayRead.VIEW_TYPE, everydayRead));
            items.add(plainSpace);
        }

        return items;
    }

    /**
     * 如果混合试卷系列和试卷接口，只显示试卷系列
     */
    public void setExamSeries(DataExamSeries examSeries) {
        this.examSeries = examSeries;
        this.examData = null;
    }

    public void setExamData(DataExamData examData) {
        this.examData = examData;
        this.examSeries = null;
    }


    public Advertise advertise;
    public TrumpetData trumpet;
    public AdvertiseResult advertiseResult;
    public SHomeTopicRes topicResult;
    public SHomeAnonymousResult anonymousResult;
    public HomeLabelGroupData labelGroups;
    public SHomeCourseListRes courseListResult;
    public EverydayReadData everydayRead;

}
