/*
 * Comment result for a school detail page, parsed by Gson, that turns itself into recycler-view
 * items in three separate pieces: a section header or empty-state block, a tag filter row, and the
 * comment rows. The tag and comment lists are built once and cached in transient fields, so later
 * calls return the same lists. addAll appends a further page to both the raw comments and the
 * cached rows, so the rows must already exist. Meta holds the tags: it drops zero-count ones and
 * prepends an "all" tag whose count is the total.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.empty.EmptyDataBuilder;
import com.zentania.android.recyclerview.section_pro.MenuSectionModel;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.school.detail.VHSDComment;
import com.zentania.android.school.detail.VHSDCommentTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途:学校详情,评论结果
 * <p>
 */
public class SSDetailComment {
    public static final String URL_TYPE = "school_detail_comment";
    public static final String ORDER_TYPE_CREATE_TIME = "dateline";
    public static final String ORDER_TYPE_REPLY_LAST_TIME = "lasttime";
    @SerializedName("objects")
    public List<SSDetailCommentInfo> commentList;
    public Meta meta;
    public transient List<ListItem> dataListTag;
    public transient List<ListItem> dataListComment;

    /**
     * Not cached, so each call returns a fresh list. With comments it holds only a header with an
     * order menu. Without comments it holds a title-only header and then an empty-state item with
     * part of its text recoloured.
     */
    public List<ListItem> getRecyclerViewSectionData(Context context) {
        List<ListItem> data = new ArrayList<ListItem>();

        Resources res = context.getResources();

        if (commentList != null && commentList.size() > 0) {
            data.add(MenuSectionModel.createMenuSection(res, R.string.title_thread_detail_comment_list, R.string.order)
                    .setLinkType(URL_TYPE).toItem());
        } else {
            data.add(SectionModel.createTitleOnly(res.getString(R.string.title_thread_detail_comment_list)));
            SpannableStringBuilder builder = new SpannableStringBuilder(res.getString(R.string.school_detail_empty_action_text));
            // The span covers indices 5 up to but not including 10 of the resource string. That
            // string must be at least 10 characters long, or setSpan throws.
            builder.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_C1)), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            data.add(EmptyDataBuilder.of(R.drawable.tips_empty_school_discussion).withText(builder).toItem());
        }

        return data;
    }


    /**
     * Cached after the first call, even when empty. Zero-count tags are removed before the check,
     * so a meta whose tags all have num 0 yields an empty list.
     */
    public List<ListItem> getRecyclerViewTagData(Context context) {
        if (this.dataListTag != null) {
            return dataListTag;
        }

        dataListTag = new ArrayList<>();
        if (meta != null) {
            meta.sortNumber();
        }

        if (commentList != null && commentList.size() > 0 && meta != null && meta.tagList != null && meta.tagList.size() > 0) {
            // sortNumber has already run, so the all-tag survives even when total is 0. The flag
            // keeps that tag to one insertion per meta.
            if (!meta.isAddTagAll) {
                meta.addTagAll();
            }
            // The whole tag list goes into one item, followed by a line divider.
            dataListTag.add(DefaultListItem.ofTypeAndData(VHSDCommentTag.viewType, meta.tagList));
            dataListTag.add(DividerHolder.createLineDivider(context.getResources()));

        }

        return dataListTag;
    }


    /**
     * Cached on the first call, so isFooter only matters then. It builds comment, divider, comment
     * and so on, then drops the trailing divider. For example, 3 comments give 5 items, or 6 with
     * isFooter, where the leading divider separates this page from rows already shown.
     */
    public List<ListItem> getRecyclerViewCommitData(Context context, boolean isFooter) {
        if (this.dataListComment != null) {
            return dataListComment;
        }
        // A single divider instance is shared by every gap in this list.
        DefaultListItem dividerHolder = DividerHolder.createLineDivider(context.getResources());
        dataListComment = new ArrayList<>();
        if (commentList != null && commentList.size() > 0) {
            if (isFooter) {
                dataListComment.add(dividerHolder);
            }
            for (SSDetailCommentInfo data : commentList) {
                dataListComment.add(DefaultListItem.ofTypeAndData(VHSDComment.viewType, data));
                dataListComment.add(dividerHolder);
            }

            if (dataListComment.size() > 0) {
                dataListComment.remove(dataListComment.size() - 1);
            }
        }


        return dataListComment;
    }

    /**
     * Appends a further page. The raw comments go into commentList, and the page's own rows, built
     * with a leading divider, go onto this object's cached rows. getRecyclerViewCommitData must
     * have run on this object first, so that dataListComment exists. A null or empty page changes
     * nothing.
     */
    public void addAll(Context context, SSDetailComment resultData) {
        if (context != null && resultData != null && resultData.commentList != null && resultData.commentList.size() > 0) {
            commentList.addAll(resultData.commentList);
            dataListComment.addAll(resultData.getRecyclerViewCommitData(context, true));
        }
    }

    /**
     * Paging meta carrying the comment tags. total comes from the base meta and becomes the count
     * of the all-tag.
     */
    public static class Meta extends BaseMetaResult.Meta {
        @SerializedName("tags")
        public List<SSDCommentTag> tagList;
        public transient boolean isAddTagAll;

        /**
         * Selects by position. It clears every tag and then marks index orderNumber; an
         * out-of-range index leaves no tag selected. Once the all-tag is present, index 0 is that
         * tag.
         */
        public void setSelected(int orderNumber) {
            if (tagList == null || tagList.size() == 0) {
                return;
            }

            for (SSDCommentTag tag : tagList) {
                tag.isSelected = false;
            }

            if (tagList.size() > orderNumber && orderNumber >= 0) {
                tagList.get(orderNumber).isSelected = true;
            }
        }

        /**
         * Selects by id. Every tag with a matching id is marked, so duplicate ids are all
         * selected, and id 0 matches the all-tag.
         */
        public void setSelectedId(int id) {
            if (tagList == null || tagList.size() == 0) {
                return;
            }
            for (SSDCommentTag info : tagList) {
                info.isSelected = false;
                if (info.id == id) {
                    info.isSelected = true;
                }
            }
        }

        public void sortNumber() {
            if (tagList != null) {
                // Walks backwards so that each removal does not shift the indices still to visit.
                // Tags with num 0 or below are dropped.
                for (int i = tagList.size() - 1; i >= 0; i--) {
                    if (tagList.get(i).num <= 0) {
                        tagList.remove(i);
                    }
                }
            }
        }

        /**
         * Prepends an already selected tag with id 0 and count total, then sets the flag checked
         * in getRecyclerViewTagData. With a null tag list, nothing is added and the flag stays
         * false.
         */
        public void addTagAll() {
            if (tagList != null) {
                SSDCommentTag tag = new SSDCommentTag();
                tag.isSelected = true;
                tag.name = "全部";
                tag.num = total;
                tag.id = 0;
                tagList.add(0, tag);
                isAddTagAll = true;
            }
        }
    }
}
