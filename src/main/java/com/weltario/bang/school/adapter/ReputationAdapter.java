/*
 * Binds review items into list rows, each with a name, an editable star rating, a text label and a
 * divider. getView inflates a row or reuses one, getting its ReputationHolder back from the view's
 * tag. It then installs a rating listener and calls it once with the item's stored value, so the
 * stars, star icon and label match the model. User taps go through the same listener, which writes
 * the new value back to the item.
 */
package com.weltario.bang.school.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.school.model.SchoolReputationResult;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.evnera.develop.view.RatingBarView;

public class ReputationAdapter extends ArrayAdapter<SchoolReputationResult.ReviewItem> {
	private static final String TAG = SchoolFilterAdapter.class.getSimpleName();

    private Context context;
	private LayoutInflater inflater;
	
	public ReputationAdapter(Context context) {
        this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReputationHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_individual_rating, null);
			holder = new ReputationHolder(convertView);
		} else {
			// A reused row carries the holder that its constructor stored as the view's tag.
			holder = (ReputationHolder)convertView.getTag();
		}
		// The holder is null only when a reused view has no tag; that row is then returned without
		// new data.
		if (holder == null) {
			Log.e(TAG, "getView holder is null");
		} else {
			final SchoolReputationResult.ReviewItem item = this.getItem(position);
			holder.nameView.setText(item.name);
            // Only the last row hides its divider: with 4 items, position 3 gets GONE.
            holder.dividerView.setVisibility(position == this.getCount()-1 ? View.GONE : View.VISIBLE);
            holder.ratingView.setEditable(true);
            final ReputationHolder itemHolder = holder;
            RatingBarView.OnRatingListener listener = new RatingBarView.OnRatingListener() {
                @Override
                public void onRating(Object sender, int value) {
                    // Values above 1 use the good icon, so a rating of 1 (or 0) shows the bad
                    // icon.
                    itemHolder.ratingView.setStarDrawable(context.getResources().getDrawable(value > 1
                            ? R.drawable.icon_review_individual_good
                            : R.drawable.icon_review_individual_bad));
                    itemHolder.ratingView.setRating(value);
                    // Values outside 1 to 5 leave the label as it is, so an unrated item with
                    // value 0 keeps the empty label set before the replay.
                    switch (value) {
						case 1:
                            itemHolder.describeView.setText("差");
							break;
						case 2:
                            itemHolder.describeView.setText("一般");
							break;
						case 3:
                            itemHolder.describeView.setText("好");
							break;
						case 4:
                            itemHolder.describeView.setText("很好");
							break;
						case 5:
                            itemHolder.describeView.setText("非常好");
							break;
					}
                    // The value is stored on the model so it survives scrolling, and it is
                    // re-applied to the stars when the row is rebound.
                    item.value = value;
                }
            };
            // The listener is replaced on every bind, so taps on a reused row update the item it
            // now shows, not the item it showed before.
            holder.ratingView.setOnRatingListener(listener);
            holder.describeView.setText("");
            // Replaying the stored value through the listener restores this row's display,
            // including after a reused row held another item.
            listener.onRating(holder.ratingView, (int) item.value);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views once per inflated row, so rebinding skips the findViewById
	 * lookups.
	 */
	static class ReputationHolder {
		public TextView nameView;
        public RatingBarView ratingView;
        public TextView describeView;
        public View dividerView;
		
		public ReputationHolder(View view) {
			this.nameView = (TextView) view.findViewById(R.id.individualName);
            this.ratingView = (RatingBarView) view.findViewById(R.id.individualRating);
            this.describeView = (TextView) view.findViewById(R.id.individualDescribe);
            this.dividerView = view.findViewById(R.id.individualDivider);
            view.setTag(this);
		}
	}
}
