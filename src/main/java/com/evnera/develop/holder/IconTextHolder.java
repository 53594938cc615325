/*
 * Holder for a row with an icon, a name, a summary and a button-like text view; the name uses an
 * app id while the other three use platform ids, so the layout must define both kinds.
 */
package com.evnera.develop.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;

public class IconTextHolder extends ViewHolder {

	public ImageView iconView;
	public TextView nameView;
	public TextView summaryView;
	public TextView buttonView;

	public IconTextHolder(View itemView) {
		super(itemView);
		nameView = (TextView) itemView.findViewById(R.id.name);
		iconView = (ImageView) itemView.findViewById(android.R.id.icon);
		summaryView = (TextView) itemView.findViewById(android.R.id.summary);
		buttonView = (TextView) itemView.findViewById(android.R.id.button1);
	}

}
