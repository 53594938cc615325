/*
 * Turns an anonymous post's hot and latest comment lists into the flat row list that a recycler
 * adapter shows. buildItems emits each section as an optional spacer, a header, then, for each
 * comment, a top row, any nested reply rows closed by an expand or spacer row, a bottom row and a
 * divider. The add methods change the held comment objects and lists in place. Their effect shows
 * only in the rows that a later buildItems call produces. The package-visible fields are the
 * inputs that buildItems reads.
 */
package com.zentania.android.anonymous.detail;

import android.content.Context;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.AnonDetailRecommendResult;
import com.zentania.android.pojo.AnonymousComment;
import com.zentania.android.pojo.AnonymousCommentNestingResult;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.section_pro.SectionModel;

import java.util.ArrayList;
import java.util.List;

public class AnonDetailListBuilder {
    /**
     * Picks which of two fixed titles the hot section header shows.
     */
    public boolean showCurrentReply;
    AnonDetailItem detailItem;
    List<AnonymousComment> hotComments;
    List<AnonymousComment> latestComments;
    DefaultListItem currentHeader;
    AnonDetailRecommendResult.RecommendInfo recommendInfo;
    /**
     * Consumed by a single build: buildItems puts it in the latest-section header and then resets
     * it to empty.
     */
    String headerText = "";
    /**
     * Every build clears and refills this same instance and returns it, so a list returned by an
     * earlier call changes as well.
     */
    private List<ListItem> items = new ArrayList<>();

    public List<ListItem> buildItems(Context context) {
        items.clear();
        // One divider instance and one space instance are created per build and added at every
        // position that needs them. Styling this divider once therefore styles all of its
        // occurrences.
        final DefaultListItem divider = DividerHolder.createThickDivider(context.getResources(),
            R.dimen.anonymous_detail_list_divider_margin);
        ((ItemStyle) divider.getPresenter()).backgroundColor = context.getResources().getColor(R.color.background_content);
        final DefaultListItem space = DividerHolder.createPlainSpace(context.getResources());
        // A null list means no hot section at all. An empty but non-null list still produces the
        // header with no rows after it.
        if (hotComments != null) {
            if (recommendInfo != null) {
                items.add(space);
            }
            ItemStyle itemStyle = new ItemStyle();
            itemStyle.textColor = context.getResources().getColor(R.color.text_C5);
            itemStyle.textSize = context.getResources().getDimensionPixelSize(R.dimen.text_T5);
            itemStyle.height = DensityUtil.dipToPx(context, 36);
            itemStyle.backgroundColor = context.getResources().getColor(R.color.background_content);
            DefaultListItem header = (DefaultListItem) SectionModel.createTitleOnly(showCurrentReply ? "当前回复":"热门回复")
                .withPresenter(itemStyle);
            items.add(header);
            for (AnonymousComment comment : hotComments) {
                // Sets the flag on the shared comment object itself, so it stays set across later
                // builds.
                comment.isHot = true;
                items.add(DefaultListItem.ofTypeAndData(VHDetailCommentTop.typeId, comment.convert2CommentTop()));

                List<CommentNestingItem> commentNestingItems = comment.convert2CommentNestingList();
                // Nested reply rows and their closing row appear only when the comment has at
                // least one nested item.
                if (commentNestingItems.size() > 0) {
                    items.add(DividerHolder.createSizedSpaceDivider(context.getResources(), R.dimen.space));
                    for (int i = 0; i < commentNestingItems.size(); i++) {
                        items.add(DefaultListItem.ofTypeAndData(VHDetailCommentNesting.typeId, commentNestingItems.get(i)));
                    }
                    // An expand row appears only when more replies exist than are shown and there
                    // are more than two. For example, comments 5 and nestingShowCount 2 gives an
                    // expand row, while comments 2 and nestingShowCount 1 gives the spacer holder.
                    if (comment.comments > comment.nestingShowCount && comment.comments > 2) {
                        items.add(DefaultListItem.ofTypeAndData(VHDetailCommentNestingExpand.typeId, comment.convert2CommentNestingExpand()));
                    } else {
                        items.add(DefaultListItem.ofType(CommentNestingSpaceHolder.viewType));
                    }
                }
                items.add(DefaultListItem.ofTypeAndData(VHDetailCommentBottom.typeId, comment.convert2CommentBottom()));
                items.add(divider);
            }
            // drop the trailing divider of the hot section
            if (items.get(items.size() - 1).getType() == DividerHolder.TYPE_DIVIDER) {
                // Reading the last item cannot fail here, because the header was always added.
                // With an empty hot list the header is the last item, so nothing is removed.
                items.remove(items.size() - 1);
            }
        }
        if (latestComments != null) {
            // A spacer separates this section from whatever came before: the recommend info or the
            // hot section.
            if (recommendInfo != null || hotComments != null) {
                items.add(space);
            }
            currentHeader = DefaultListItem.ofTypeAndData(VHDetailCommentListHeader.typeId, headerText);
            headerText = "";
            items.add(currentHeader);
            // An empty list shows a single empty-state row under the header and no comments.
            if (latestComments.size() == 0) {
                items.add(DefaultListItem.ofType(EmptyListHolder.viewType));
            } else {
                for (AnonymousComment comment : latestComments) {
                    items.add(DefaultListItem.ofTypeAndData(VHDetailCommentTop.typeId, comment.convert2CommentTop()));

                    List<CommentNestingItem> commentNestingItems = comment.convert2CommentNestingList();
                    if (commentNestingItems.size() > 0) {
                        items.add(DividerHolder.createSizedSpaceDivider(context.getResources(), R.dimen.space));
                        for (int i = 0; i < commentNestingItems.size(); i++) {
                            items.add(DefaultListItem.ofTypeAndData(VHDetailCommentNesting.typeId, commentNestingItems.get(i)));
                        }
                        // This uses the same expand-or-spacer rule as the hot section.
                        if (comment.comments > comment.nestingShowCount && comment.comments > 2) {
                            items.add(DefaultListItem.ofTypeAndData(VHDetailCommentNestingExpand.typeId, comment.convert2CommentNestingExpand()));
                        } else {
                            items.add(DefaultListItem.ofType(CommentNestingSpaceHolder.viewType));
                        }
                    }

                    items.add(DefaultListItem.ofTypeAndData(VHDetailCommentBottom.typeId, comment.convert2CommentBottom()));
                    items.add(divider);
                }
                // no divider after the last comment
                if (items.get(items.size() - 1).getType() == DividerHolder.TYPE_DIVIDER) {
                    // Trims only a trailing divider. The empty-state branch never reaches this
                    // point.
                    items.remove(items.size() - 1);
                }
            }
        }
        return items;
    }

    /**
     * Appends to the existing list in place. latestComments must already be non-null, since this
     * method does not create it.
     */
    public void addLatestComments(List<AnonymousComment> comments) {
        latestComments.addAll(comments);
    }

    /**
     * Applies one page of loaded nested replies to the latest comment they belong to.
     * nestCommentInfoList must be non-empty, because the target comment is chosen from its first
     * entry.
     */
    public void addLatestNestings(AnonymousCommentNestingResult result) {
        for (AnonymousComment comment : latestComments) {
            if (comment.id == result.nestCommentInfoList.get(0).retweet_id) {
                // For example, nestingShowCount 2 plus 3 loaded items becomes 5. With meta.total
                // 10, comments becomes 10, and the next build still shows an expand row because 10
                // > 5.
                comment.nestingShowCount += result.nestCommentInfoList.size();
                comment.commentNestings.addAll(result.convert2CommentNestings());
                comment.comments = result.meta.total;
                // Only the first comment with a matching id is updated.
                break;
            }
        }
    }

    /**
     * Same update as addLatestNestings, applied to the hot list, which must be non-null.
     */
    public void addHotNestings(AnonymousCommentNestingResult result) {
        for (AnonymousComment comment : hotComments) {
            if (comment.id == result.nestCommentInfoList.get(0).retweet_id) {
                comment.nestingShowCount += result.nestCommentInfoList.size();
                comment.commentNestings.addAll(result.convert2CommentNestings());
                comment.comments = result.meta.total;
                break;
            }
        }
    }
}
