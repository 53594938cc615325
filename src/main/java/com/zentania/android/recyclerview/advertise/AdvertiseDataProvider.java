/*
 * Styled item that can supply AdvertiseData, which the advertise holders read in bindItem.
 */
package com.zentania.android.recyclerview.advertise;

import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.StyledItem;

@Deprecated
public interface AdvertiseDataProvider<VS extends ItemStyle> extends StyledItem<VS> {
  AdvertiseData getAdvertiseData();
}
