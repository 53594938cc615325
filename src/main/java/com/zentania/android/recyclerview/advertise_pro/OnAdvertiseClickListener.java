/*
 * Receives a tapped ad and its index in the ad list, -1 if absent.
 */
package com.zentania.android.recyclerview.advertise_pro;

import com.zentania.android.pojo.Advertise;

public interface OnAdvertiseClickListener {
	void onItemClick(int position, Advertise advertise);
}
