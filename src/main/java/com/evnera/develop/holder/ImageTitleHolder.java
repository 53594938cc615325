/*
 * Holder caching an image view and a title text view, found by the app's image and title ids when
 * the row is created.
 */
package com.evnera.develop.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;

public class ImageTitleHolder extends ViewHolder {

	public ImageView imageView;
	public TextView titleView;

	public ImageTitleHolder(View itemView) {
		super(itemView);
		imageView = (ImageView) itemView.findViewById(R.id.image);
		titleView = (TextView) itemView.findViewById(R.id.title);
	}

}
