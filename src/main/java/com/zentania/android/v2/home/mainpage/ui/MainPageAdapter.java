/*
 * Maps view-type numbers to the main page's row holders. The base adapter's factory runs first.
 * Only when it returns null is the type compared with each holder's static constant. A holder is
 * built only if the presenter is the kind its factory needs; an unmatched type or an unsuitable
 * presenter yields null.
 */
package com.zentania.android.v2.home.mainpage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.home.main.viewholder.ViewHolderHomeAnonymous;
import com.zentania.android.v2.home.mainpage.viewholder.VHEverydayRead;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeCourseList;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeExamSeries;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeLabelGroup;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeTopic;
import com.zentania.android.v2.home.mainpage.viewholder.VHTrumpet;

import java.util.List;

public class MainPageAdapter extends MultiTypeAdapter {
    public MainPageAdapter(Context context, List dataList, ItemPresenter presenter) {
        super(context, dataList, presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routes creation through createItemViewHolder so that the base types and this class's
        // types are resolved in one place.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = super.createItemViewHolder(parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }
        // Trumpet and everyday-read rows need a HomeTopicItem presenter; the other rows accept any
        // ItemPresenter. A null presenter fails every instanceof check and yields null.
        if (VHTrumpet.TYPE_TRUMPET == viewType) {
            if (presenter instanceof HomeTopicItem) {
                viewHolder = VHTrumpet.create(inflater, parent, (HomeTopicItem) presenter);
            }
        } else if (VHHomeTopic.TYPE_TOPIC == viewType) {
            if (presenter instanceof ItemPresenter) {
                viewHolder = VHHomeTopic.create(inflater, parent, (ItemPresenter) presenter);
            }

        } else if (ViewHolderHomeAnonymous.viewType == viewType) {
            if (presenter instanceof ItemPresenter) {
                viewHolder = ViewHolderHomeAnonymous.create(inflater, parent, (ItemPresenter) presenter);
            }
        } else if (VHHomeLabelGroup.TYPE_LABEL_GROUP == viewType) {
            if (presenter instanceof ItemPresenter) {
                viewHolder = VHHomeLabelGroup.create(inflater, parent, (ItemPresenter) presenter);
            }
        } else if (VHEverydayRead.VIEW_TYPE == viewType) {
            if (presenter instanceof HomeTopicItem) {
                viewHolder = VHEverydayRead.create(inflater, parent, (HomeTopicItem) presenter);
            }
        } else if (VHHomeCourseList.VIEW_TYPE == viewType) {
            if (presenter instanceof ItemPresenter) {
                viewHolder = VHHomeCourseList.create(inflater, parent, (ItemPresenter) presenter);
            }
        } else if (VHHomeExamSeries.TYPE_EXAM_SERIES == viewType) {
            if (presenter instanceof ItemPresenter) {
                viewHolder = VHHomeExamSeries.create(inflater, parent, (ItemPresenter) presenter);
            }
        }

        return viewHolder;
    }
}
