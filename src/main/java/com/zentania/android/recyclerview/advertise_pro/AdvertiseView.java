/*
 * Lists what ViewHolderAdvertise needs from its presenter: an optional tap callback, a title used
 * as the analytics label, and the RecyclerConfig holding image options.
 */
package com.zentania.android.recyclerview.advertise_pro;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;

public interface AdvertiseView extends ItemPresenter {
	OnAdvertiseClickListener getListener();

	void setListener(OnAdvertiseClickListener listener);

	String getTitle();

	void setTitle(String title);

	RecyclerConfig asAdapter();
}
