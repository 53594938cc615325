/*
 * Extends the multi-type adapter so that school-detail row types get their own view holders. The
 * base adapter creates a holder first, and the type constants checked here replace it when the
 * view type matches. Every replacement receives the adapter's presenter cast to
 * SchoolDetailAdapter2, so the presenter given to the constructor must be of that type.
 */
package com.zentania.android.school.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

import java.util.List;

public class SchoolDetailAdapter extends MultiTypeAdapter{

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routes through createItemViewHolder so the school-detail overrides apply to every holder
        // the RecyclerView requests.
        return createItemViewHolder(parent, viewType);
    }

    public SchoolDetailAdapter(Context context, List<ListItem> items, SchoolDetailAdapter2 presenter) {
        super(context, items, presenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The base holder is always built, even when a type below replaces it; for types not
        // listed here it is returned unchanged.
        ItemViewHolder holder = super.createItemViewHolder(parent, viewType);

        // Types are compared in this order and the first match wins, so two holder classes sharing
        // a viewType value would resolve to the earlier one.
        if(VHSchoolDetailInfo.viewType == viewType){
            holder = VHSchoolDetailInfo.create(inflater, parent, (SchoolDetailAdapter2)presenter);
        }else if(VHSchoolDetailFollow.viewType == viewType){
            holder = VHSchoolDetailFollow.create(inflater, parent, (SchoolDetailAdapter2)presenter);
        }else if(VHSchoolDetailNews.viewType == viewType){
            holder = VHSchoolDetailNews.create(inflater, parent, (SchoolDetailAdapter2)presenter);
        }else if(VHSDComment.viewType == viewType){
            holder = VHSDComment.create(inflater, parent, (SchoolDetailAdapter2)presenter);
        }else if(VHSDCommentTag.viewType == viewType){
            holder = VHSDCommentTag.create(inflater, parent, (SchoolDetailAdapter2)presenter);
        }else if(VHSDPreschoolInfo.viewType == viewType){
            holder = VHSDPreschoolInfo.create(inflater, parent, (SchoolDetailAdapter2)presenter);
        }else if(VHSDPreschoolEvaluation.viewType == viewType){
            holder = VHSDPreschoolEvaluation.create(inflater, parent, (SchoolDetailAdapter2)presenter);
        }

        return holder;
    }

}
