/*
 * Binds filter items to list rows that show a name, an optional star rating and a selection mark.
 * Each item's id doubles as its star count, and a non-positive id hides the stars. Rows reuse a
 * RatingFilterHolder stored as the view tag. The selected index starts at the first row and
 * changes only through setSelectedPosition.
 */
package com.weltario.bang.school.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.school.model.SchoolFilterResult;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.evnera.develop.view.RatingBarView;

public class RatingFilterAdapter extends ArrayAdapter<SchoolFilterResult.FilterItem> {
    private static final String TAG = RatingFilterAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * Index of the row drawn as selected; 0 by default.
     */
    private int selectedPosition;

    public RatingFilterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RatingFilterHolder holder;
        if (convertView == null) {
            // This is the same layout FilterSchoolAdapter uses, so it must also contain the
            // R.id.rating view that the holder looks up.
            convertView = this.inflater.inflate(R.layout.list_item_school_filter, null);
            holder = new RatingFilterHolder(convertView);
        } else {
            holder = (RatingFilterHolder)convertView.getTag();
        }
        // A recycled view with no tag yields null; the row is then left unbound and the error is
        // logged.
        if (holder == null) {
            Log.e(TAG, "getView holder is null");
        } else {
            SchoolFilterResult.FilterItem item = this.getItem(position);
            holder.nameView.setText(item.name);
            // The id is used as the rating: id 3 shows the bar with setRating(3), while id 0 or
            // below hides it. Both branches reset visibility, because recycled rows keep their
            // previous state.
            if (item.id > 0) {
                holder.ratingView.setVisibility(View.VISIBLE);
                holder.ratingView.setRating(item.id);
            } else {
                holder.ratingView.setVisibility(View.GONE);
            }
            // The selection look is set in both branches for the same recycling reason.
            if (position == this.selectedPosition) {
                holder.nameView.setSelected(true);
                holder.selectedTag.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setSelected(false);
                holder.selectedTag.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; rows redraw it on their next bind.
        this.selectedPosition = selectedPosition;
    }

    /**
     * Caches the row's views; the constructor attaches itself as the view tag so getView can fetch
     * it on reuse.
     */
    static class RatingFilterHolder {
        public TextView nameView;
        public RatingBarView ratingView;
        public ImageView selectedTag;

        public RatingFilterHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.filter_text);
            this.ratingView = (RatingBarView) view.findViewById(R.id.rating);
            this.selectedTag = (ImageView) view.findViewById(R.id.filter_select_tag);
            view.setTag(this);
        }
    }
}
