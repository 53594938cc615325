/*
 * Holder caching image, title and summary views by app ids, so adapters can bind these fields
 * without repeated lookups on each reuse.
 */
package com.evnera.develop.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;

public class ImageTitleSummaryHolder extends ViewHolder {

	public ImageView imageView;
	public TextView titleView;
	public TextView summaryView;

	public ImageTitleSummaryHolder(View itemView) {
		super(itemView);
		imageView = (ImageView) itemView.findViewById(R.id.image);
		titleView = (TextView) itemView.findViewById(R.id.title);
		summaryView = (TextView) itemView.findViewById(R.id.summary);
	}

}
