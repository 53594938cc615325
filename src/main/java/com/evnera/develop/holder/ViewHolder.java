/*
 * Base holder that tags its view with itself, so BaseHolderAdapter can recover it through getTag.
 */
package com.evnera.develop.holder;

import android.view.View;

public class ViewHolder {

	public View itemView;

	public ViewHolder(View itemView) {
		itemView.setTag(this);
		this.itemView = itemView;
	}

}
