/*
 * RecyclerView adapter for the course info list. It builds holders through MultiTypeAdapter and
 * substitutes the teacher info holder for that view type, passing the shared CourseInfoConfig so
 * the holder can use its avatar display options.
 */
package com.zentania.android.chat.component.courseinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

import java.util.List;

public class CourseInfoAdapter extends MultiTypeAdapter {
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public CourseInfoAdapter(Context context, List<ListItem> dataList, CourseInfoConfig presenter) {
    super(context, dataList, presenter);
  }

  @Override public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    // The base holder is created first and replaced only for the teacher-info type, so all other
    // types keep the base mapping.
    ItemViewHolder itemViewHolder = super.createItemViewHolder(parent, viewType);
    if(ViewHolderCourseTeacherInfo.VIEW_TYPE == viewType) {
      itemViewHolder = ViewHolderCourseTeacherInfo.create(inflater, parent, (CourseInfoConfig) presenter);
    }

    return itemViewHolder;
  }
}
