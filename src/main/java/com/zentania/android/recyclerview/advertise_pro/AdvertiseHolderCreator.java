/*
 * Supplies ConvenientBanner with page holders: createHolder calls newHolder, which builds an
 * AdvertiseBannerItem from the current image options, scale type and click listener. The two
 * setters affect only holders built after the call; the click listener is fixed at construction.
 */
package com.zentania.android.recyclerview.advertise_pro;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.zentania.android.recyclerview.advertise.AdvertiseBannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdvertiseHolderCreator implements CBViewHolderCreator {

	protected ImageView.ScaleType scaleType;
	protected DisplayImageOptions displayOptions;
	protected View.OnClickListener clickListener;

	public AdvertiseHolderCreator(DisplayImageOptions displayOptions, ImageView.ScaleType scaleType, View.OnClickListener clickListener) {
		this.displayOptions = displayOptions;
		this.clickListener = clickListener;
		this.scaleType = scaleType;
	}

	/**
	 * Returns the concrete type so callers need no cast; createHolder hands the same object back
	 * as Object.
	 */
	public AdvertiseBannerItem newHolder() {
		return new AdvertiseBannerItem(displayOptions, scaleType, clickListener);
	}

	public void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	@Override
	public Object createHolder() {
		return newHolder();
	}
}
