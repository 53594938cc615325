/*
 * Gson model of a question-and-answer detail: the question, its tags, expert answers, recommended
 * questions and share links. getRecyclerViewData flattens these into one cached list of typed
 * items for a RecyclerView. The question row gets this object itself as its data, and each
 * answer's isShowPrice is set along the way.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.classroom.ViewHolderQA;
import com.zentania.android.qa.detail.TagListHolder;
import com.zentania.android.qa.detail.ViewHolderAnswer;
import com.zentania.android.qa.detail.ViewHolderQAHomeEntrance;
import com.zentania.android.qa.detail.ViewHolderQuestion;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;

import java.util.ArrayList;
import java.util.List;

public class SQADetail
{
    public String title;
    @SerializedName("descr")
    public String summary;
    public String grade;
    @SerializedName("uid")
    public String userId;
    @SerializedName("username")
    public String name;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("create_time_ts")
    public String createTime;
    @SerializedName("is_expert")
    public boolean isExpert;
    @SerializedName("is_asker")
    public boolean isQuizzer;
    @SerializedName("is_paid")
    public boolean isPaid;
    @SerializedName("is_reward")
    public boolean isReward;
    @SerializedName("category")
    public List<String> categoryList;
    @SerializedName("answer")
    public List<SQADetailExpertAnswer> expertAnswerList;
    @SerializedName("recommend")
    public List<QAListResult.QAQuestion> recommendQuestionList;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("share_icon")
    public String shareIconUrl;

    /**************** RecyclerView Data *********************************/

    public transient int price = 1;
    public transient List<ListItem> dataList;

    /**
     * Built on the first call and cached in dataList. Later calls return the same list, so later
     * changes to the parsed fields or payment flags do not reach it unless dataList is set back to
     * null. Order: tags, question, expert answers with the home entrance, then recommendations.
     */
    public List<ListItem> getRecyclerViewData(Context context)
    {
        if (dataList != null)
        {
            return dataList;
        }
        Resources res = context.getResources();
        dataList = new ArrayList<>();

        // One line item and one space item are reused at several positions instead of being
        // created for each row.
        DefaultListItem itemLine = DividerHolder.createLineDivider(res);
        DefaultListItem itemSpace = DividerHolder.createPlainSpace(res);

        // Tags appear only when at least one category exists, and are followed by a line.
        if (categoryList != null && categoryList.size() > 0)
        {
            dataList.add(new DefaultListItem(TagListHolder.TYPE_TAG, categoryList));
            dataList.add(itemLine);
        }
        //问题描述
        dataList.add(new DefaultListItem(ViewHolderQuestion.TYPE_QUESTION, this));
        dataList.add(DividerHolder.createSizedSpaceDivider(res, R.dimen.activity_padding));
        dataList.add(DividerHolder.createPlainSpace(res));

        //专家回答
        DefaultListItem itemExpertHead = SectionModel.createWithIcon(res, R.string.title_expert_reply, R.drawable.shape_rectangle_vertical_blue)
                .setPresenter(SectionModel.createStyleWithBottomPadding(res));

        if (expertAnswerList != null && expertAnswerList.size() > 0)
        {
            dataList.add(itemExpertHead);
            for (SQADetailExpertAnswer item : expertAnswerList)
            {
                // Price shows only when the question is unpaid and the viewer is neither the asker
                // nor an expert. E.g. isPaid false, isQuizzer false and isExpert true give false.
                item.isShowPrice = !isPaid && !isQuizzer && !isExpert;
                dataList.add(DefaultListItem.ofTypeAndData(ViewHolderAnswer.TYPE_ANSWER, item));
                dataList.add(itemLine);
            }
            // Drops the line added after the last answer, so lines sit only between answers.
            dataList.remove(dataList.size() - 1);
            dataList.add(itemSpace);
            dataList.add(DefaultListItem.ofType(ViewHolderQAHomeEntrance.TYPE_HOME_ENTRANCE));
        }

        // Recommendations start with a space and their own header. Their last line is removed the
        // same way, so nothing follows the final question.
        if (recommendQuestionList != null && recommendQuestionList.size() > 0)
        {
            dataList.add(itemSpace);
            DefaultListItem itemRecommendHead = SectionModel.createWithIcon(res, R.string.title_recommend_question, R.drawable.shape_rectangle_vertical_blue)
                .setPresenter(SectionModel.createStyleWithBottomPadding(res));
            dataList.add(itemRecommendHead);
            for (QAListResult.QAQuestion item : recommendQuestionList)
            {
                dataList.add(DefaultListItem.ofTypeAndData(ViewHolderQA.viewType, item));
                dataList.add(itemLine);
            }
            dataList.remove(dataList.size() - 1);
        }

        return dataList;
    }

}
