/*
 * Holds the results of the separate home requests and flattens them into the ordered row list the
 * home adapter shows. Callers fill the public result fields or use the setters, then call
 * buildItems. buildItems clears and refills the same internal lists and returns the internal items
 * list itself. Feed paging uses getLastFeedId to find the cursor and appendFeed to merge the next
 * page before the rows are rebuilt.
 */
package com.zentania.android.home.main;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.home.model.FindResult;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.examdata.DataExamSeries;
import com.zentania.android.examdata.ExamDataSeriesInfo;
import com.zentania.android.home.main.viewholder.VHExamDataSeries;
import com.zentania.android.home.main.viewholder.VHHomeCourse;
import com.zentania.android.home.main.viewholder.VHSpecialTopic;
import com.zentania.android.home.model.CollegeEntranceResult;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.model.HotTodayResult;
import com.zentania.android.home.model.MainGuideResult;
import com.zentania.android.home.model.MonthAttentionResult;
import com.zentania.android.home.pojo.CourseLiveResult;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.SHomeAnonymousResult;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;

import java.util.ArrayList;
import java.util.List;

public class HomeContentData {
    public AdvertiseResult advertise;
    public HotTodayResult hotToday;
    public AdvertiseResult topAdvertise;
    
    protected SHomeAnonymousResult anonymous;
    public MonthAttentionResult monthAttention;
    public CollegeEntranceResult collegeEntrance;

    /**
     * Only one of examData and examSeries is set at a time, because each setter clears the other.
     */
    private DataExamData examData;
    private DataExamSeries examSeries; 

    public CourseLiveResult liveCourse;
  
    public FindResult findResult;
    public MainGuideResult guide;
    public FeedResult feed;

    private List<ListItem> items = new ArrayList<ListItem>();
    /**
     * Scratch list for the month attention, special topic and live course block. It is assembled
     * separately so rows can be inserted at fixed positions before it is appended to items.
     */
    private List<ListItem> sectionItems = new ArrayList<ListItem>();

 
    public List<ListItem> buildItems(Context context) {
        items.clear();
        sectionItems.clear();
        Resources res = context.getResources();
        //分隔符
        DefaultListItem divider1Px = DividerHolder.createLineDivider(res);
        DefaultListItem divider6pxGray = DividerHolder.createPlainSpace(res);
        //section节点
        DefaultListItem sectionEmpty = SectionModel.createTitleOnly("");

        // The order of these blocks is the on-screen order, and a null result simply contributes
        // no rows.
        if (advertise != null) { items.addAll(advertise.getRecyclerViewData(context));}
        if (guide != null) { items.addAll(guide.getRecyclerViewData(context));} 
        if (hotToday != null) {items.addAll(hotToday.getRecyclerViewData(context)); }
        if (anonymous != null) {items.addAll(anonymous.getRecyclerViewData(context));}
        // A series block is built in preference to a single exam. Each block is a link section
        // header carrying the cover URL, the data row and a gray spacer.
        if (examSeries != null) {
            items.add(SectionModel.createLink("", ExamDataSeriesInfo.class.getSimpleName(), examSeries.coverUrl));
            items.add(DefaultListItem.ofTypeAndData(VHExamDataSeries.viewType, examSeries));
            items.add(divider6pxGray);
        } else if (examData != null) {
            items.add(SectionModel.createLink("", ExamDataSeriesInfo.class.getSimpleName(), examData.coverUrl));
            items.add(examData.toListItem());
            items.add(divider6pxGray);
        }
        //有MonthAttention或者TopAdvertise时展示该区域
        if( monthAttention != null || topAdvertise != null) {
            if (monthAttention != null) { sectionItems.addAll(monthAttention.getRecyclerViewData(context)); }
            if (topAdvertise != null) {
                // Without month attention rows, an empty-title header is added so the topic row
                // can sit at index 1. Otherwise a 1px line goes in at index 1 and the topic is
                // inserted before it, e.g. [H, A] becomes [H, T, line, A].
                if (sectionItems.size() == 0) {
                    sectionItems.add(sectionEmpty);
                } else {
                    sectionItems.add(1, divider1Px);
                }
                    sectionItems.add(1, DefaultListItem.ofTypeAndData(VHSpecialTopic.TYPE_SPECIAL_TOPIC, topAdvertise.advertiseList));
            }
            // The live course row is handled only inside this block, so it appears only when month
            // attention or top advertise is also present.
            if (liveCourse != null) {
                if (sectionItems.size() == 0) {
                        sectionItems.add(sectionEmpty);
                } else {
                    // When month attention has data, the current last row is removed and a 1px
                    // line is added before the course row. For example, [H, T, line, A, B] becomes
                    // [H, T, line, A, line, C], followed by the gray spacer.
                    if (monthAttention != null && monthAttention.dataList.size() > 0) {
                        sectionItems.remove(sectionItems.size() - 1);
                    }
                    sectionItems.add(divider1Px);
                }
                sectionItems.add(DefaultListItem.ofTypeAndData(VHHomeCourse.viewType, liveCourse.courseInfos));
            }
            sectionItems.add(divider6pxGray);
            items.addAll(sectionItems);
        }
        if (collegeEntrance != null) {items.addAll(collegeEntrance.getRecyclerViewData(context));}
        if (findResult != null) {items.addAll(findResult.getRecyclerViewData(context));}
        if (feed != null) {items.addAll(feed.getRecyclerViewData(context)); }

       
        return items;
    }

    /**
     * Returns the id of the last loaded feed object, used as the paging cursor. It returns 0 when
     * there is no feed, the object list is empty or null, or the last entry is null.
     */
    public int getLastFeedId() {
        int id = 0;

        if (feed != null && feed.objects != null && feed.objects.size() > 0) {
            final FeedResult.FeedItem item = feed.objects.get(feed.objects.size() - 1);
            if (item != null) {
                id = item.id;
            }
        }
        return id;
    }

    public void appendFeed(FeedResult nextsResult) {
        // The first page is adopted as is; later pages are merged into the existing result through
        // addAll.
        if(feed != null) {
            feed.addAll(nextsResult);
        } else {
            feed = nextsResult;
        }
    }

    public void setExamSeries(DataExamSeries examSeries) {
        this.examSeries = examSeries;
        this.examData = null;
    }
    public void setExamData(DataExamData examData) {
        this.examData = examData;
        this.examSeries = null;
    }

    public void setAnonymous(SHomeAnonymousResult anonymous) {
        this.anonymous = anonymous;
    }
}
