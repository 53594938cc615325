/*
 * Holds the classroom home response and builds its list rows. getRecyclerViewData lays out blocks
 * in a fixed order: upcoming live courses, tab icons, the featured course section, then the Q&A
 * section with an optional ask-question row, separated by shared space and line items.
 * updateCourseStatus changes talkShowList entries in place, so a later rebuild shows the new
 * signup state. getHomeUrl joins link onto the current domain's API base.
 */
package com.zentania.android.home.pojo;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.classroom.IconsViewHolder;
import com.zentania.android.home.classroom.QuestionViewHolder;
import com.zentania.android.home.classroom.ViewHolderClassroomVideo;
import com.zentania.android.home.classroom.ViewHolderNearLive;
import com.zentania.android.home.classroom.ViewHolderQA;
import com.zentania.android.pojo.QAListResult;
import com.zentania.android.pojo.SClassRoomFutureCourse;
import com.zentania.android.pojo.SDomainResult;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomResult {

    /**
     * Relative path; getHomeUrl prefixes it with the current domain's API address.
     */
    public String link;

    @SerializedName("qa")
    public List<ExpertQA> expertQAList;

    public List<QAListResult.QAQuestion> questionList;

    public String showPutQuestionToUrl;

    @SerializedName("course")
    public List<TalkShow> talkShowList;

    @SerializedName("future")
    public List<SClassRoomFutureCourse> futureCourseList;

    @SerializedName("broadcast")
    public List<Story> storyList;

    @SerializedName("daily")
    public DailyRead dailyRead;

    @SerializedName("newread")
    public List<NewRead> newReads;

    /**
     * Read from the is_auth key.
     */
    @SerializedName("is_auth")
    public boolean isNeedLogin;

    @SerializedName("icons")
    public List<TabIcon> tabIcons;

    // -----------------constants----------------

    public static final String TYPE_QA = "qa";
    public static final String TYPE_TALK_SHOW = "sccourse";
    public static final String TYPE_STORY = "audio";
    public static final String TYPE_DAILY = "daily";
    public static final String TYPE_NEWREAD = "newread";
    public static final String TYPE_BROADCAST = "broadcast";
    public static final String TYPE_COURSE = "course";

    /**
     * Same value as TYPE_TALK_SHOW, used as both the type and the URL type of the featured
     * section.
     */
    public static final String URL_TYPE_COURSE = "sccourse";
    public static final String URL_TYPE_COURSE_CATEGORY = "course_category";

    public String getHomeUrl() {
        return SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo.api + link;
    }
    /**
     * Updates every course whose id equals the given id, not just the first match.
     */
    public void updateCourseStatus(String id, boolean isSignUp) {
        if (talkShowList != null && talkShowList.size() > 0) {
            for (TalkShow item : talkShowList) {
                if (item.id.equals(id)) {
                    item.isSignUp = isSignUp;
                }
            }
        }
    }

    /**
     * Builds a fresh list on each call. Each block is added only when its source list is non-null
     * and non-empty.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        List<ListItem> dataList = new ArrayList<>();
        Resources res = context.getResources();
        // The same space item and line item are reused at every position where they appear.
        DefaultListItem spaceItem = DividerHolder.createPlainSpace(res);
        DefaultListItem lineItem = DividerHolder.createLineDivider(res);

        if (futureCourseList != null && futureCourseList.size() > 0) {
            dataList.add(DefaultListItem.ofTypeAndData(ViewHolderNearLive.viewType, futureCourseList));
            dataList.add(spaceItem);
        }
        if (tabIcons != null && tabIcons.size()>0){
            dataList.add(DefaultListItem.ofTypeAndData(IconsViewHolder.TYPE, tabIcons));
            dataList.add(spaceItem);
        }
        // Created up front because it is passed to the Q&A header builder below, even when no
        // featured courses are shown.
        DefaultListItem choiceModel = SectionModel.createLink(res.getString(R.string.title_classroom_choiceness),
                URL_TYPE_COURSE, ApiUrls.schoolClassPageUrl(URL_TYPE_COURSE));
        if (talkShowList != null && talkShowList.size() > 0) {
            dataList.add(choiceModel);
            // The whole talk-show list goes into a single row rather than one row per course.
            dataList.add(DefaultListItem.ofTypeAndData(ViewHolderClassroomVideo.viewType, talkShowList));
            dataList.add(spaceItem);
        }
        if (questionList != null && questionList.size() > 0){
            dataList.add(SectionModel.withTitleAndLink(choiceModel, res,
                    R.string.title_classroom_expert_qa, TYPE_QA, ApiUrls.wendaBase().toString()));
            // Each question becomes its own row, followed by a line divider.
            for (QAListResult.QAQuestion item : questionList) {
                dataList.add(DefaultListItem.ofTypeAndData(ViewHolderQA.viewType, item));
                dataList.add(lineItem);
            }
            // remove last line
            dataList.remove(dataList.size() - 1);
            // The ask-question row needs a non-empty URL and comes after a space row.
            if (!TextUtils.isEmpty(showPutQuestionToUrl)){
                dataList.add(spaceItem);
                dataList.add(DefaultListItem.ofTypeAndData(QuestionViewHolder.TYPE, showPutQuestionToUrl));
            }
        }

        // Always ends with a space row, so even an empty response yields one item.
        dataList.add(spaceItem);
        return dataList;
    }

}
