/*
 * Builds RecyclerView view holders for many list item types from one view type integer, handing
 * each holder the adapter's presenter. onCreateViewHolder passes straight to createItemViewHolder,
 * whose if-else chain compares the type against constants on the holder classes. Several holder
 * types also demand that the presenter implement a particular interface, and throw
 * IllegalArgumentException when it does not. moveItem2 relocates an item while keeping a line
 * divider directly after it, either by moving an existing divider along with it or by inserting a
 * new one.
 */
package com.zentania.android.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.classroom.audioreading.AudioReadingDelegate;
import com.zentania.android.classroom.audioreading.ViewHolderAudioCommentInput;
import com.zentania.android.course.comment_pro.CourseCommentProItem;
import com.zentania.android.course.comment_pro.VHCourseComment;
import com.zentania.android.course.recommend_pro.CourseRecommendConfig;
import com.zentania.android.course.recommend_pro.VHCourseRecommend;
import com.zentania.android.examdata.ViewHolderExamData;
import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseView;
import com.zentania.android.recyclerview.advertise_pro.ViewHolderAdvertise;
import com.zentania.android.recyclerview.chart.ViewHolderLineChart;
import com.zentania.android.recyclerview.chart.ViewHolderRadarChart;
import com.zentania.android.recyclerview.empty.ViewHolderEmpty;
import com.zentania.android.recyclerview.expand.ViewHolderExpand;
import com.zentania.android.recyclerview.icontext.IconTextProvider;
import com.zentania.android.recyclerview.icontext.ViewHolderIconText;
import com.zentania.android.recyclerview.image_pro.ImageProProvider;
import com.zentania.android.recyclerview.image_pro.ViewHolderImage;
import com.zentania.android.recyclerview.more.ViewHolderMore;
import com.zentania.android.recyclerview.quote.ViewHolderQuoteText;
import com.zentania.android.recyclerview.section_pro.SectionMenuHandler;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.recyclerview.section_pro.ViewHolderSectionMenu;
import com.zentania.android.recyclerview.section_pro.ViewHolderSectionRating;
import com.zentania.android.recyclerview.text.ViewHolderText;
import com.zentania.android.recyclerview.tips.ViewHolderTips;
import com.zentania.android.widget.bottomsheet.VHBottomSheetItem;
import com.zentania.android.widget.dropdownmenu.VHDropDownMenuItem;

import java.util.List;

/**
 * Adapter creating view holders for multiple item types,
 * including section, text, image, divider...
 */
public class MultiTypeAdapter<PM extends ItemPresenter> extends DataAdapter<PM> {

    /**
     * Everything is handed to DataAdapter; the context, inflater and presenter fields read below
     * are not declared in this class and come from the superclass chain.
     */
    public MultiTypeAdapter(Context context, List<ListItem> items,
                            PM presenter) {
        super(context, items, presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView calls this entry point; sending it on to createItemViewHolder keeps a
        // single type-to-holder mapping for both paths.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null when no branch matches, so an unrecognised view type comes back as null
        // rather than as an exception. The first matching branch wins, so if two holder classes
        // ever share a constant value, only the earlier one can be created.
        ItemViewHolder viewHolder = null;
        // Space and line divider holders are built from context and presenter alone, without the
        // inflater or parent.
        if (viewType == DividerHolder.TYPE_SPACE) {
            viewHolder = DividerHolder.createSpaceHolder(context, presenter);
        } else if (viewType == DividerHolder.TYPE_DIVIDER) {
            viewHolder = DividerHolder.createDividerHolder(context, presenter);
        } else if (viewType == ViewHolderSection.viewType) {
            viewHolder = ViewHolderSection.create(inflater, parent, presenter);
        } else if (viewType == ViewHolderSectionMenu.viewType2) {
            // Checking before the cast makes a presenter of the wrong kind fail here with
            // IllegalArgumentException at holder creation, instead of with a ClassCastException.
            // The same guard-then-cast pattern is used for each holder that needs a narrower
            // presenter type.
            if (!(presenter instanceof SectionMenuHandler)) {
                throw new IllegalArgumentException("mParam is not instanceof IViewParamSection");
            }
            viewHolder = ViewHolderSectionMenu.createMenu(inflater, parent,
                    (SectionMenuHandler) presenter);
        } else if (viewType == ViewHolderText.viewType) {
            viewHolder = ViewHolderText.create(
                    inflater, parent, presenter);
        } else if (viewType == ViewHolderImage.viewType) {
            // Image holders receive the presenter typed as ImageProProvider, so any other
            // presenter is rejected here.
            if (!(presenter instanceof ImageProProvider)) {
                throw new IllegalArgumentException("mParam is not instanceof IViewParamImage");
            }
            viewHolder = ViewHolderImage.create(inflater, parent, (ImageProProvider) presenter);
        } else if (VHCourseRecommend.VIEW_TYPE == viewType) {
            if (!(presenter instanceof CourseRecommendConfig)) {
                throw new IllegalArgumentException("mParam is not instanceof IViewParamCourseRecommend");
            }
            viewHolder = VHCourseRecommend.create(inflater, parent, (CourseRecommendConfig) presenter);
        } else if (ViewHolderAudioCommentInput.VIEW_TYPE == viewType) {
            if (!(presenter instanceof AudioReadingDelegate)) {
                throw new IllegalArgumentException("mParam is not instanceof IViewParamCommentInput");
            }
            viewHolder = ViewHolderAudioCommentInput.create(inflater, parent,
                    (AudioReadingDelegate) presenter);
        } else if (VHCourseComment.viewType == viewType) {
            if (!(presenter instanceof CourseCommentProItem)) {
                throw new IllegalArgumentException("mParam is not instanceof IVPCourseComment");
            }
            viewHolder = VHCourseComment.create(inflater, parent, (CourseCommentProItem) presenter);
        } else if (ViewHolderAdvertise.viewType == viewType) {
            if (!(presenter instanceof AdvertiseView)) {
                throw new IllegalArgumentException("mParam is not instanceof IViewParamAdvertise");
            }
            viewHolder = ViewHolderAdvertise.create(inflater, parent, (AdvertiseView) presenter);
        } else if (ViewHolderIconText.viewType == viewType) {
            if (!(presenter instanceof IconTextProvider)) {
                throw new IllegalArgumentException("mParam is not instanceof IViewParamIconText");
            }
            viewHolder = ViewHolderIconText.create(inflater, parent, (IconTextProvider) presenter);
        } else if (ViewHolderExpand.TYPE_EXPAND == viewType) {
            // Expand, empty, both chart kinds, more, quote, bottom sheet, tips and drop-down
            // holders take the presenter as the generic PM with no interface check.
            viewHolder = ViewHolderExpand.create(inflater, parent, presenter);
        } else if (ViewHolderEmpty.TYPE_EMPTY == viewType) {
            viewHolder = ViewHolderEmpty.create(inflater, parent, presenter);
        } else if(ViewHolderLineChart.viewType == viewType){
            viewHolder = ViewHolderLineChart.create(inflater, parent, presenter);
        } else if(ViewHolderRadarChart.viewType == viewType){
            viewHolder = ViewHolderRadarChart.create(inflater , parent , presenter);
        } else if (ViewHolderSectionRating.viewType3 == viewType) {
            // The rating holder has the same SectionMenuHandler requirement as the menu holder, so
            // one presenter can serve both.
            if (!(presenter instanceof SectionMenuHandler)) {
                throw new IllegalArgumentException("mParam is not instanceof IViewParamSection");
            }
            viewHolder = ViewHolderSectionRating.createRating(inflater, parent,
                    (SectionMenuHandler) presenter);
        } else if(ViewHolderMore.viewType == viewType){
            viewHolder = ViewHolderMore.create(inflater, parent, presenter);
        } else if(ViewHolderQuoteText.viewType == viewType){
            viewHolder = ViewHolderQuoteText.create(inflater, parent, presenter);
        } else if(VHBottomSheetItem.VIEW_TYPE == viewType){
            viewHolder = VHBottomSheetItem.create(inflater, parent, presenter);
        } else if(ViewHolderTips.viewType == viewType){
            viewHolder = ViewHolderTips.create(inflater, parent, presenter);
        } else if(VHDropDownMenuItem.VIEW_TYPE == viewType){
            viewHolder = VHDropDownMenuItem.create(inflater, parent, presenter);
        } else if(ViewHolderExamData.VIEW_TYPE == viewType){
            // The exam data holder is the last case and requires a ChildViewHost presenter.
            if (!(presenter instanceof ChildViewHost)) {
                throw new IllegalArgumentException("mParam is not instanceof IJZBVPRecyclerView");
            }
            viewHolder = ViewHolderExamData.create(inflater, parent, (ChildViewHost) presenter);
        }
        return viewHolder;
    }

    public boolean moveItem2(int fromPosition, int toPosition) {
        // Looks at the row right after the item; when getItem yields null for it, the insert
        // branch below runs instead.
        ListItem nextItem = getItem(fromPosition + 1);
        // next item is already a divider: move it along
        if(nextItem != null && nextItem.getType() == DividerHolder.TYPE_DIVIDER){
            // The item goes to toPosition and the divider to toPosition + 1; the order of the two
            // moves depends on the direction so that the first move does not shift the second.
            if (fromPosition < toPosition) {
                // Moving 2 to 5 with a divider at 3: the divider goes from 3 to 6 first, then the
                // item from 2 to 5, ending with the item at 5 and the divider at 6.
                moveItem(fromPosition + 1, toPosition + 1);
                moveItem(fromPosition, toPosition);
            } else {
                // Moving 5 to 2 with a divider at 6: the item goes from 5 to 2 first, which leaves
                // the divider at 6, then the divider goes from 6 to 3. Equal positions also take
                // this branch.
                moveItem(fromPosition, toPosition);
                moveItem(fromPosition + 1, toPosition + 1);
            }
        }
        // otherwise insert a new divider after the moved item
        else {
            // Each call through this branch adds one row, so the list grows by one whenever the
            // moved item was not followed by a divider. A following space item does not count as a
            // divider here.
            moveItem(fromPosition, toPosition);
            insertItem(toPosition + 1, DividerHolder.createLineDivider(context.getResources()));
            notifyItemInserted(toPosition + 1);
        }
        // In both branches the moved item is then rebound at its new position.
        notifyItemChanged(toPosition);
        // No path reports failure; the result is true on every call.
        return true;
    }
}
