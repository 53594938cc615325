/*
 * A list row for an empty home feed that inflates its own layout and, when tapped anywhere, opens
 * the target-school screen with index 1.
 */
package com.zentania.android.home.main.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.school.TargetSchoolActivity;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.home.main.HomeViewData;

public class EmptyFeedHolder extends ItemViewHolder<HomeViewData> {

  /**
   * Takes the next number from the shared counter when the class initializes, so each holder class
   * gets its own view type.
   */
  public static final int viewType = DataAdapter.nextViewType++;

  public EmptyFeedHolder(View itemView, HomeViewData presenter) {
    super(itemView, presenter);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new TargetSchoolActivity.IntentBuilder(v.getContext())
                .setIndex(1)
                .start();
      }
    });
  }

  public static EmptyFeedHolder create(LayoutInflater inflater, ViewGroup root, HomeViewData presenter) {
    // Passing false uses root's layout params but leaves attaching the view to the list.
    return new EmptyFeedHolder(inflater.inflate(R.layout.layout_empty_home_feed, root, false), presenter);
  }
}
