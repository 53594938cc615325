/*
 * Holder for a row with an icon and two text lines, found by the platform ids icon, content and
 * summary; any id missing from the layout leaves that field null.
 */
package com.evnera.develop.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class IconContentHolder extends ViewHolder {

	public ImageView iconView;
	public TextView contentView;
	public TextView summaryView;

	public IconContentHolder(View itemView) {
		super(itemView);
		iconView = (ImageView) itemView.findViewById(android.R.id.icon);
		contentView = (TextView) itemView.findViewById(android.R.id.content);
		summaryView = (TextView) itemView.findViewById(android.R.id.summary);
	}

}
