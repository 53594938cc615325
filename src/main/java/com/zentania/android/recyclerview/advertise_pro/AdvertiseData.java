/*
 * Holds the list of ads and the display options that ViewHolderAdvertise reads in bindItem, and
 * wraps itself in a DefaultListItem tagged with ViewHolderAdvertise.viewType. The setters return
 * this, so options chain after construction, e.g. new AdvertiseData(list).setHeight(400).toView().
 */
package com.zentania.android.recyclerview.advertise_pro;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.pojo.Advertise;

import java.util.List;

public class AdvertiseData {

	public List<Advertise> items;
	public int type;
	public boolean showTitle;

	public boolean autoPlay = true;
	public boolean showCount;
	public String countDescription;
	/**
	 * Read only when type is TYPE_CODE_2018, where bindItem uses it as the row height in pixels.
	 */
	public int height;
	public boolean clickable = true;

	/**
	 * Uses TYPE_CODE_2016, which bindItem sizes with the default height; showTitle stays false.
	 */
	public AdvertiseData(List<Advertise> data) {
		this.items = data;
		this.type = ViewHolderAdvertise.TYPE_CODE_2016;
	}

	public AdvertiseData(int type, List<Advertise> items, boolean showTitle) {
		this.type = type;
		this.items = items;
		this.showTitle = showTitle;
	}

	public AdvertiseData setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public AdvertiseData setShowCount(boolean showCount) {
		this.showCount = showCount;
		return this;
	}

	public AdvertiseData setCountDescription(String countDescription) {
		this.countDescription = countDescription;
		return this;
	}

	public AdvertiseData setHeight(int height) {
		this.height = height;
		return this;
	}

	public AdvertiseData setClickable(boolean clickable) {
		this.clickable = clickable;
		return this;
	}

	public static DefaultListItem create(int type, List<Advertise> items, boolean showTitle) {
		DefaultListItem item = new DefaultListItem(ViewHolderAdvertise.viewType);
		item.data = new AdvertiseData(type, items, showTitle);
		return item;
	}

	public DefaultListItem toView() {
		return DefaultListItem.ofTypeAndData(ViewHolderAdvertise.viewType, this);
	}
}
