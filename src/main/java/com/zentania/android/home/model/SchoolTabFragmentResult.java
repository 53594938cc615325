/*
 * Assembles the flat item list for a school tab's RecyclerView from up to three optional results
 * (a concern ranking, a school feed and recommended schools) plus an optional one-shot no-data
 * row. Callers set the public result fields, merging feed pages through addFeedResult, and then
 * call getRecyclerViewData. That method rebuilds one shared list in a fixed order: leading space
 * and entry button, ranking, feed, recommendations, then the no-data rows. Each item pairs a
 * holder's view type with its data, and rows within a section are separated by divider items, with
 * the trailing divider removed.
 */
package com.zentania.android.home.model;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.pojo.FeedRecommendSchoolResult;
import com.zentania.android.home.pojo.SchoolConcernRankResult;
import com.zentania.android.home.schoolfeedmvp.SchoolAlbumHolder;
import com.zentania.android.home.schoolfeedmvp.SchoolConcernRankActivity;
import com.zentania.android.home.schoolfeedmvp.SchoolConcernRankHolder;
import com.zentania.android.home.schoolfeedmvp.SchoolEntryButtonHolder;
import com.zentania.android.home.schoolfeedmvp.SchoolFeedNoDataView;
import com.zentania.android.home.schoolfeedmvp.SchoolNewsHolder;
import com.zentania.android.home.schoolfeedmvp.SchoolRecommendBarHolder;
import com.zentania.android.home.schoolfeedmvp.SchoolRecommendHolder;
import com.zentania.android.home.schoolfeedmvp.SchoolReviewHolder;
import com.zentania.android.home.schoolfeedmvp.SchoolThreadHolder;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;

import java.util.ArrayList;
import java.util.List;

public class SchoolTabFragmentResult {
    public SchoolConcernRankResult rankResult;
    public FeedResult feedResult;
    public FeedRecommendSchoolResult recommendSchoolResult;
    /**
     * One-shot flag: getRecyclerViewData appends the no-data rows once and then resets it to
     * false, so it must be set again before each rebuild that should show them.
     */
    public boolean insertNoData = false;
    /**
     * Reused across calls; getRecyclerViewData clears and refills this same instance, so a list
     * returned earlier changes on the next call.
     */
    private List<ListItem> dataList;

    public SchoolTabFragmentResult() {
        dataList = new ArrayList<>();
    }

    /**
     * A null result field skips its whole section, spacer included. Example: only feedResult set,
     * with two objects, gives space, entry, space, title, item, divider, item, which is seven
     * items.
     */
    public List<ListItem> getRecyclerViewData() {
        dataList.clear();
        dataList.add(DefaultListItem.ofType(DividerHolder.TYPE_SPACE));
        dataList.add(DefaultListItem.ofType(SchoolEntryButtonHolder.TYPE_ENTRY));
        if (rankResult != null) {
            DefaultListItem divider = DefaultListItem.ofType(DividerHolder.TYPE_SPACE);
            dataList.add(divider);
            SectionModel sectionModel = new SectionModel<>("最受关注学校榜");
            sectionModel.linkType = SchoolConcernRankActivity.class.getSimpleName();
            dataList.add(DefaultListItem.ofTypeAndData(ViewHolderSection.viewType, sectionModel));
            // index is 1-based and is written back into each RankInfo as realRank, so the rank
            // follows list order: the first entry gets 1.
            int index = 0;
            for (SchoolConcernRankResult.RankInfo rankInfo : rankResult.schoolConcernRank) {
                index++;
                rankInfo.realRank = index;
                dataList.add(DefaultListItem.ofTypeAndData(SchoolConcernRankHolder.TYPE_CONCERN_RANK, rankInfo));
                DefaultListItem divider1 = DefaultListItem.ofType(DividerHolder.TYPE_DIVIDER);
                dataList.add(divider1);
            }
            // Drops the divider after the last rank. With an empty rank list nothing is removed.
            if (index > 0) {
                dataList.remove(dataList.size() - 1);
            }
        }
        if (feedResult != null) {
            dataList.add(DefaultListItem.ofType(DividerHolder.TYPE_SPACE));
            String title = "我关注的学校动态";
            // The title switches to the hot-schools wording only when the meta title equals this
            // exact string; any other title keeps the followed-schools wording.
            if (feedResult.meta.title.equals("热门学校")) {
                title = "热门学校动态";
            }
            dataList.add(SectionModel.createTitleOnly(title));

            // Declared outside the loop, so an object whose type matches no case keeps the holder
            // type chosen for the previous item, or the thread type for the first.
            int holderType = SchoolThreadHolder.viewType;
            for (FeedResult.FeedItem feedItem : feedResult.objects) {
                switch (feedItem.object.type) {
                    case "review":
                        holderType = SchoolReviewHolder.viewType;
                        break;
                    case "news":
                        holderType = SchoolNewsHolder.viewType;
                        break;
                    case "thread":
                        holderType = SchoolThreadHolder.viewType;
                        break;
                    case "album":
                        holderType = SchoolAlbumHolder.TYPE_ALBUM;
                        break;
                }
                dataList.add(DefaultListItem.ofTypeAndData(holderType, feedItem));
                DefaultListItem divider1 = DefaultListItem.ofType(DividerHolder.TYPE_DIVIDER);
                dataList.add(divider1);
            }
            // Same as above: with no feed objects nothing is removed.
            if (!feedResult.objects.isEmpty()) {
                dataList.remove(dataList.size() - 1);
            }
        }
        if (recommendSchoolResult != null) {
            dataList.add(DefaultListItem.ofType(DividerHolder.TYPE_SPACE));
            dataList.add(DefaultListItem.ofType(SchoolRecommendBarHolder.viewType));
            // start marks the size just after the bar, so the trailing divider is removed only if
            // a recommendation was added; three recommendations add six items and leave five.
            int start = dataList.size();
            for (FeedRecommendSchoolResult.SchoolRecommend schoolRecommend : recommendSchoolResult.recommendList) {
                dataList.add(DefaultListItem.ofTypeAndData(SchoolRecommendHolder.viewType, schoolRecommend));
                DefaultListItem divider1 = DefaultListItem.ofType(DividerHolder.TYPE_DIVIDER);
                dataList.add(divider1);
            }
            if (dataList.size() > start) {
                dataList.remove(dataList.size() - 1);
            }
        }
        if (insertNoData) {
            dataList.add(DefaultListItem.ofType(DividerHolder.TYPE_SPACE));
            dataList.add(DefaultListItem.ofType(SchoolFeedNoDataView.TYPE_NO_DATA));
            insertNoData = false;
        }
        return dataList;
    }



    /**
     * The incoming meta replaces the old one and its objects are appended after the existing ones;
     * with no feed held yet, the argument itself is stored and later pages append into its objects
     * list.
     */
    public void addFeedResult(FeedResult feedResult) {
        if (this.feedResult != null) {
            this.feedResult.meta = feedResult.meta;
            this.feedResult.objects.addAll(feedResult.objects);
        } else {
            this.feedResult = feedResult;
        }
    }
}
